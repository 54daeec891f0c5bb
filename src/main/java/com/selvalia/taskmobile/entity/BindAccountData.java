package com.selvalia.taskmobile.entity;

/**
 * Payload of BindAccountRetData. No caller reads a field of it.
 */
public class BindAccountData {
}
