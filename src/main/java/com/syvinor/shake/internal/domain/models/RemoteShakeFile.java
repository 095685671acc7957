/*
 * Holds one uploaded file's URL. It has no getter, so the value leaves the object only when its
 * url field is serialized.
 */
package com.syvinor.shake.internal.domain.models;

import java.io.Serializable;

/**
 * An attached file after upload: the URL the server returned for it.
 */
public class RemoteShakeFile implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String url;

    public RemoteShakeFile(String url) {
        this.url = url;
    }
}
