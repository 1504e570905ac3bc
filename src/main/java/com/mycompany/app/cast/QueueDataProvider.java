/*
 * Declares Cast callback types for following a remote queue: a RemoteMediaClient.Callback for
 * status, queue and preload updates, a SessionManagerListener for CastSession events, and an empty
 * listener interface. Both classes are inner rather than static, so each instance needs an
 * enclosing QueueDataProvider.
 */
package com.mycompany.app.cast;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class QueueDataProvider
{
	public class MyRemoteMediaClientCallback extends RemoteMediaClient.Callback
	{
		@Override
		public final void onStatusUpdated()
		{
			throw null;
		}

		@Override
		public final void onQueueStatusUpdated()
		{
			throw null;
		}

		@Override
		public final void onPreloadStatusUpdated()
		{
			throw null;
		}
	}

	/**
	 * Suspension, resuming, resume failure, start failure, starting and ending are left as empty
	 * handlers.
	 */
	public class MySessionManagerListener implements SessionManagerListener<CastSession>
	{
		@Override
		public final void onSessionSuspended(CastSession session, int code)
		{
		}

		@Override
		public final void onSessionResuming(CastSession session, String sessionId)
		{
		}

		@Override
		public final void onSessionEnded(CastSession session, int code)
		{
			throw null;
		}

		@Override
		public final void onSessionStarted(CastSession session, String sessionId)
		{
			throw null;
		}

		@Override
		public final void onSessionResumeFailed(CastSession session, int code)
		{
		}

		@Override
		public final void onSessionResumed(CastSession session, boolean wasSuspended)
		{
			throw null;
		}

		@Override
		public final void onSessionStartFailed(CastSession session, int code)
		{
		}

		@Override
		public final void onSessionStarting(CastSession session)
		{
		}

		@Override
		public final void onSessionEnding(CastSession session)
		{
		}
	}

	public interface OnQueueDataChangedListener
	{
	}
}
