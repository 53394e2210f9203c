/*
 * Names the states a task can report to its state listener.
 */
package com.netease.nusdk.download;

public enum TaskState {

    Canceled, Started, Stopped, Finished, Error, Pending;

}
