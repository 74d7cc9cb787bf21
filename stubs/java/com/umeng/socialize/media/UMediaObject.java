// Stand-in for the Umeng social SDK class com.umeng.socialize.media.UMediaObject.
package com.umeng.socialize.media;

/** Something a share carries besides its text. */
public interface UMediaObject {
}
