package com.mycompany.app.cast;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * Callback and listener types for queue and session events. Several session callbacks are
 * intentionally empty.
 */
public class QueueDataProvider
{
	public class MyRemoteMediaClientCallback extends RemoteMediaClient.Callback
	{
		@Override
		public final void c()
		{
			throw null;
		}

		@Override
		public final void d()
		{
			throw null;
		}

		@Override
		public final void e()
		{
			throw null;
		}
	}

	/**
	 * The empty session callbacks leave those events unhandled. The others throw a
	 * NullPointerException when called.
	 */
	public class MySessionManagerListener implements SessionManagerListener<CastSession>
	{
		@Override
		public final void d(CastSession session, int code)
		{
		}

		@Override
		public final void e(CastSession session, String sessionId)
		{
		}

		@Override
		public final void f(CastSession session, int code)
		{
			throw null;
		}

		@Override
		public final void h(CastSession session, String sessionId)
		{
			throw null;
		}

		@Override
		public final void j(CastSession session, int code)
		{
		}

		@Override
		public final void onSessionResumed(CastSession session, boolean wasSuspended)
		{
			throw null;
		}

		@Override
		public final void m(CastSession session, int code)
		{
		}

		@Override
		public final void n(CastSession session)
		{
		}

		@Override
		public final void o(CastSession session)
		{
		}
	}

	public interface OnQueueDataChangedListener
	{
	}
}
