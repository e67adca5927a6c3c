/*
 * Names a kind of queued task; the kitchen executor's addTask compares types by name to keep
 * unique types single.
 */
package com.dravanex.blecenter.feature;

/**
 * The kind of a queued task.
 */
public interface TaskType {

    String getName();

    /**
     * A unique task is not queued again while one of its type waits or runs.
     */
    boolean unique();

    /**
     * Types match by name alone, even across classes; a null other never matches.
     */
    default boolean match(TaskType other) {
        return null != other && getName().equals(other.getName());
    }
}
