/*
 * Pairs a permission name, fixed at construction, with a mutable grant flag.
 */
package com.syvinor.shake.internal.domain.models;

import java.io.Serializable;

/**
 * A permission the app requests, by its manifest name, and whether it is granted.
 */
public class Permission implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    /**
     * False until setGranted(true) is called, so a permission that was never checked reads as not
     * granted.
     */
    private boolean granted;

    public Permission(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isGranted() {
        return granted;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;
    }
}
