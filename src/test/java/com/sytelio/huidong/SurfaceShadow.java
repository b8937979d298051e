package com.sytelio.huidong;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/** A SurfaceView whose surface, as on a device, is created once the view is laid out: a bitmap of its size. */
@Implements(SurfaceView.class)
public class SurfaceShadow extends ShadowSurfaceView {
	@RealObject SurfaceView view;
	Bitmap bitmap;
	private final Holder holder = new Holder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	class Holder extends FakeSurfaceHolder implements ViewTreeObserver.OnGlobalLayoutListener {
		@Override
		public void addCallback(SurfaceHolder.Callback callback) {
			if (getCallbacks().isEmpty()) view.getViewTreeObserver().addOnGlobalLayoutListener(this);
			super.addCallback(callback);
		}

		@Override
		public void onGlobalLayout() {
			if (bitmap != null || view.getWidth() == 0) return;
			bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			for (SurfaceHolder.Callback callback : getCallbacks()) callback.surfaceCreated(this);
		}

		@Override
		public Canvas lockCanvas() {
			return bitmap == null ? null : new Canvas(bitmap);
		}
	}
}
