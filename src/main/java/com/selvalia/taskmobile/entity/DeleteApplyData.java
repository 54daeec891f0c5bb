package com.selvalia.taskmobile.entity;

/**
 * Payload of DeleteApplyRetData. Callers read only the status beside it.
 */
public class DeleteApplyData {
}
