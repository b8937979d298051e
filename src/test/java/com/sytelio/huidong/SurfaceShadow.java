package com.sytelio.huidong;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * A SurfaceView whose surface, as on a device, is created once the view is laid out: a bitmap of its
 * size, created and then changed to that size.
 */
@Implements(SurfaceView.class)
public class SurfaceShadow extends ShadowSurfaceView {
	@RealObject SurfaceView view;
	Bitmap bitmap;
	private final Holder holder = new Holder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/** As when the app leaves the screen and comes back: the surface goes, and a new blank one comes. */
	Bitmap recreate() {
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceDestroyed(holder);
		holder.create();
		return bitmap;
	}

	class Holder extends FakeSurfaceHolder implements ViewTreeObserver.OnGlobalLayoutListener {
		@Override
		public void addCallback(SurfaceHolder.Callback callback) {
			if (getCallbacks().isEmpty()) view.getViewTreeObserver().addOnGlobalLayoutListener(this);
			super.addCallback(callback);
		}

		@Override
		public void onGlobalLayout() {
			if (bitmap == null && view.getWidth() > 0) create();
		}

		void create() {
			bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			for (SurfaceHolder.Callback callback : getCallbacks()) callback.surfaceCreated(this);
			for (SurfaceHolder.Callback callback : getCallbacks()) callback.surfaceChanged(this, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
		}

		@Override
		public Canvas lockCanvas() {
			return bitmap == null ? null : new Canvas(bitmap);
		}
	}
}
