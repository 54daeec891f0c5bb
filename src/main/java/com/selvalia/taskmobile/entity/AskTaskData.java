package com.selvalia.taskmobile.entity;

/**
 * Payload of AskTaskRetData. No caller reads a field of it.
 */
public class AskTaskData {
}
