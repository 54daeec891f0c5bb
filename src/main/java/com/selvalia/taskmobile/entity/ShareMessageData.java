package com.selvalia.taskmobile.entity;

/**
 * Payload of ShareMessageRetData. No caller reads a field of it.
 */
public class ShareMessageData {
}
