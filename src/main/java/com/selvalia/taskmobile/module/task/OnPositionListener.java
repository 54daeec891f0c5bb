/*
 * Callback interface that receives an int position through onPosition.
 */
package com.selvalia.taskmobile.module.task;

public interface OnPositionListener{  
    public void onPosition(int position);  
}
