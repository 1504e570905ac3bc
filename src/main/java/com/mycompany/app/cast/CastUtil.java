/*
 * Builds Cast media descriptions and loads them onto a remote receiver's queue. buildMediaInfo
 * turns a path and display data into a buffered-stream MediaInfo with movie metadata.
 * loadImageQueue uses it once per image to load a looping queue, and castMedia uses it for one
 * item after routing non-network paths through the CastLocal singleton. Caught exceptions are
 * printed and turned into a null or false return.
 */
package com.mycompany.app.cast;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

public class CastUtil
{
	/**
	 * Returns null for a missing context or an empty path, and the path becomes the content the
	 * receiver loads. An empty title falls back to the no_title string. An empty subtitle falls
	 * back to MainUtil.getDisplayName(path, false) and is left unset if that is empty too. A
	 * non-empty uri is attached as the metadata image, not as the media.
	 */
	public static MediaInfo buildMediaInfo(Context context, String path, String uri, String title, String subtitle, long duration, String mime, List<MediaTrack> tracks)
	{
		if (context == null || TextUtils.isEmpty(path))
		{
			return null;
		}

		try
		{
			MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
			if (!TextUtils.isEmpty(title))
			{
				movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
			}
			else
			{
				movieMetadata.putString(MediaMetadata.KEY_TITLE, context.getString(R.string.no_title));
			}
			if (!TextUtils.isEmpty(subtitle))
			{
				movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, subtitle);
			}
			else
			{
				String tempSubtitle = MainUtil.getDisplayName(path, false);
				if (!TextUtils.isEmpty(tempSubtitle))
				{
					movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, tempSubtitle);
				}
			}
			if (!TextUtils.isEmpty(uri))
			{
				WebImage image = new WebImage(Uri.parse(uri));
				movieMetadata.addImage(image);
			}
			// Negative durations are clamped to 0.
			if (duration < 0)
			{
				duration = 0;
			}
			if (tracks != null)
			{
				return new MediaInfo.Builder(path)
						.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
						.setContentType(mime)
						.setMetadata(movieMetadata)
						.setStreamDuration(duration)
						.setMediaTracks(tracks)
						.build();
			}
			else
			{
				return new MediaInfo.Builder(path)
						.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
						.setContentType(mime)
						.setMetadata(movieMetadata)
						.setStreamDuration(duration)
						.build();
			}
		}
		catch (Exception e)
		{
			// A build failure yields null, which loadImageQueue treats as a skipped file and
			// castMedia as a failed cast.
			e.printStackTrace();
			return null;
		}
	}

	public static boolean loadImageQueue(Context context, String subtitle, List<String> fileList, int startIndex, String itemTitle, RemoteMediaClient castClient)
	{
		if (castClient == null)
		{
			return false;
		}

		int imageTotal = fileList.size();
		if (imageTotal == 0)
		{
			return false;
		}

		// listIndex advances only for queued items, so labels count them against the original
		// total. With three files where the second fails, the labels are (1 / 3) and (2 / 3). A
		// single file keeps the plain subtitle.
		int listIndex = 1;
		ArrayList<MediaQueueItem> queueItemList = new ArrayList<>();
		for (String uri : fileList)
		{
			MediaInfo info = CastUtil.buildMediaInfo(context, uri, uri, itemTitle,
					imageTotal > 1 ? subtitle + " (" + listIndex + " / " + imageTotal + ") " : subtitle,
					0, "image/*", null);
			if (info == null)
			{
				continue;
			}

			try
			{
				MediaQueueItem item = new MediaQueueItem.Builder(info).build();
				queueItemList.add(item);
				listIndex++;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// 퀘리에 추가할 아이템이 없음
		int size = queueItemList.size();
		if (size == 0)
		{
			return false;
		}

		// 퀘리 아이템 리스트 > 배열
		MediaQueueItem[] items = new MediaQueueItem[size];
		int i = 0;
		for (MediaQueueItem item : queueItemList)
		{
			items[i] = item;
			i++;
		}

		// 현재 아이템 길이 제한
		if (startIndex >= size)
		{
			startIndex = size - 1;
		}
		if (startIndex < 0)
		{
			startIndex = 0;
		}

		// 퀘리 아이템 추가
		try
		{
			castClient.queueLoad(items, startIndex, MediaStatus.REPEAT_MODE_REPEAT_ALL, -1, null);
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	public static boolean castMedia(Context context, String postname, String path, String uri, String title, long duration, long position, String mime, RemoteMediaClient castClient)
	{
		if (castClient == null)
		{
			return false;
		}

		String castUrl = path;
		String castMime = mime;
		String castPost = uri;
		if (!URLUtil.isNetworkUrl(path))
		{
			CastLocal.getInstance().start(context);
			castUrl = CastLocal.getInstance().getUrl(path, mime);
			castPost = CastLocal.getInstance().getImageUrl();
			if (TextUtils.isEmpty(mime))
			{
				castMime = MainUtil.getMimeTypeByName(title);
				if (TextUtils.isEmpty(castMime))
				{
					castMime = "video/*";
				}
			}
		}
		else if (TextUtils.isEmpty(mime))
		{
			castMime = MainUtil.getMimeTypeByUrl(path);
			if (TextUtils.isEmpty(castMime))
			{
				castMime = "video/*";
			}
		}

		MediaInfo info = CastUtil.buildMediaInfo(context, castUrl, castPost, title, postname, duration, castMime, null);
		if (info == null)
		{
			// CastLocal is stopped on every failure, even for network paths where this call never
			// started it.
			CastLocal.getInstance().stop();
			return false;
		}

		try
		{
			int repeatMode = PrefMain.castRepeat ? MediaStatus.REPEAT_MODE_REPEAT_ALL : MediaStatus.REPEAT_MODE_REPEAT_OFF;
			MediaQueueItem.Builder builder = new MediaQueueItem.Builder(info);
			// The single item carries no item ID, so the receiver assigns one. Playback starts at
			// position.
			builder.clearItemId();
			MediaQueueItem item = builder.build();
			castClient.queueLoad(new MediaQueueItem[]{item}, 0, repeatMode, position, null);
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			CastLocal.getInstance().stop();
		}
		return false;
	}
}
