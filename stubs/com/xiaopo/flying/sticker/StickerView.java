// Local replacement for the StickerView library's view (com.xiaopo.flying.sticker): draws stickers
// over its children and lets the finger drag them while unlocked.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** A FrameLayout with stickers drawn on top, in the order they were added. */
public class StickerView extends FrameLayout {
    private final List<BitmapStickerIcon> stickers = new ArrayList<>();
    private boolean locked;
    private BitmapStickerIcon dragged;
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    /** Adds a sticker centred in the view, at its intrinsic size or scaled down to fit. */
    public void addSticker(BitmapStickerIcon sticker) {
        stickers.remove(sticker);
        sticker.placed = false;
        stickers.add(sticker);
        invalidate();
    }

    public boolean remove(BitmapStickerIcon sticker) {
        if (sticker == dragged) {
            dragged = null;
        }
        boolean removed = stickers.remove(sticker);
        invalidate();
        return removed;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /** While locked, touches pass through and stickers stay put. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        dragged = null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (BitmapStickerIcon sticker : stickers) {
            Drawable d = sticker.getDrawable();
            if (d != null && place(sticker)) {
                d.setBounds(Math.round(sticker.bounds.left), Math.round(sticker.bounds.top),
                        Math.round(sticker.bounds.right), Math.round(sticker.bounds.bottom));
                d.draw(canvas);
            }
        }
    }

    /** Centres a sticker not yet placed; false while the view has no size. */
    private boolean place(BitmapStickerIcon sticker) {
        int w = getWidth();
        int h = getHeight();
        if (!sticker.placed && w > 0 && h > 0) {
            Drawable d = sticker.getDrawable();
            float dw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : w;
            float dh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : h;
            float scale = Math.min(1f, Math.min(w / dw, h / dh));
            dw *= scale;
            dh *= scale;
            sticker.bounds.set((w - dw) / 2, (h - dh) / 2, (w + dw) / 2, (h + dh) / 2);
            sticker.placed = true;
        }
        return sticker.placed;
    }

    private BitmapStickerIcon stickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            BitmapStickerIcon sticker = stickers.get(i);
            if (sticker.getDrawable() != null && place(sticker) && sticker.bounds.contains(x, y)) {
                return sticker;
            }
        }
        return null;
    }

    /** While unlocked, a press on a sticker picks the topmost one there and drags it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            dragged = stickerAt(event.getX(), event.getY());
        } else if (action == MotionEvent.ACTION_MOVE && dragged != null) {
            dragged.bounds.offset(event.getX() - lastX, event.getY() - lastY);
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        boolean handled = dragged != null;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragged = null;
        }
        return handled || super.onTouchEvent(event);
    }
}
