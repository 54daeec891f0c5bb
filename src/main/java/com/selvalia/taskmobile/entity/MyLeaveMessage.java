package com.selvalia.taskmobile.entity;

/**
 * One entry of MyLeaveMessageData.mymessage. No caller reads a field of it.
 */
public class MyLeaveMessage {
}
