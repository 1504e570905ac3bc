// Stand-in for the Cast framework's MediaTrack: a device can't be had here; the code only names the type for a media's track list.
package com.google.android.gms.cast;

public class MediaTrack
{
}
