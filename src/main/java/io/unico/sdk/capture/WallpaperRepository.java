/*
 * Interface that checks WallpaperData, records a string value and loads a list of objects by key.
 */
package io.unico.sdk.capture;

import java.util.List;

public interface WallpaperRepository {
    public boolean check(WallpaperData wallpaper);

    public void record(String value);

    public List<Object> load(String key);
}
