/* Stand-in for the maker's shared library, which cannot be had: written from what the app calls, not from the library itself. */
package com.selretra.clasescontrol;

/** How FileCache learns the server's and the cached images version, and records a new one. */
public interface FileCacheUpdateFiles {
    int getNewVersionFilesCache();

    int getLocalVersionFilesCache();

    void setRefrescarVersionFileCache(int newVersion);
}
