/*
 * Wraps one call to AvatarUploader.upload as a Runnable, capturing the file, key, value and header
 * map at construction so that call can run later on whichever thread executes it.
 */
package com.jallatix.android.utils;

import java.io.File;
import java.util.Map;

class CacheSaveTask implements Runnable {

    final File file;
    final String key;
    final String value;
    final Map headers;
    final AvatarUploader owner;

    CacheSaveTask(AvatarUploader owner, File file, String key, String value, Map headers) {
        this.owner = owner;
        this.file = file;
        this.key = key;
        this.value = value;
        this.headers = headers;
    }

    @Override
    public void run() {
        owner.upload(file, key, value, headers);
    }
}
