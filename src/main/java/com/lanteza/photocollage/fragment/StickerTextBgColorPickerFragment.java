/*
 * Reuses the parent's layout and views to edit the background color of the selected text sticker
 * instead of its fill or stroke. The radio group and separator are hidden, and the clear button,
 * seek bar and enable checkbox act on the background alpha. It holds its own grid adapter and
 * callback, and it overrides the grid, seek-bar and checkbox handlers to use them. Each change is
 * written to the sticker, and CustomPrefManager persists the result.
 */
package com.lanteza.photocollage.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.lanteza.photocollage.manager.CustomPrefManager;
import com.lanteza.photocollage.view.ColorPickerGrid;
import com.nordetix.mirroreffect.R;
import com.nordetix.sticker.bean.TextSticker;

public final class StickerTextBgColorPickerFragment extends
        StickerColorPickerFragment implements ColorPickerGrid.OnGridCallback,
        View.OnClickListener {
    private static final String TAG = "TextBgColorPickerFragment";
    private OnColorPickerCallback callback;
    private Context context;
    /**
     * Shadows the parent's adapter; since the parent's onCreateView is never run, this is the only
     * adapter built, which is why setCurrentColor and getColor are redefined here.
     */
    private ColorGridAdapter colorGridAdapter;

    /**
     * Hides the parent's static factory, so callers going through this class get a background
     * picker.
     */
    public static StickerColorPickerFragment newInstance(int stickerId) {
        return newBackgroundInstance(stickerId);
    }

    public static StickerTextBgColorPickerFragment newBackgroundInstance(int stickerId) {
        StickerTextBgColorPickerFragment fragment = new StickerTextBgColorPickerFragment();
        Bundle args = new Bundle();
        fragment.passArgs(args, stickerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onAttach(Activity act) {
        this.context = act;
        // super.onAttach still sets up the parent's sticker interface, which getOperateTextView
        // needs.
        super.onAttach(act);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // Calls only inflateLayout, which binds the view fields, and skips the parent's mode and
        // alpha setup.
        View root = super.inflateLayout(inflater, container);
        root.findViewById(R.id.text_color_seprator).setVisibility(View.INVISIBLE);
        mButtonStrokeColorClear.setVisibility(View.VISIBLE);
        colorTypeRadioGroup.setVisibility(View.GONE);
        colorGridAdapter = new ColorGridAdapter(context);
        colorGridAdapter.setLandType(false);
        gridView.setAdapter(colorGridAdapter);
        gridView.setOnGridCallback(this);

        int alpha = 255;
        boolean enable = true;
        // With saved state the seek bar starts fully opaque and enabled, because this class writes
        // nothing to the bundle.
        if (savedInstanceState == null) {
            alpha = getCurrentBackgroudAlpha();
            enable = isCurrentBackgroudEnable();
        }
        alpha = 255 - alpha;
        // Uses the same inverted scale as the parent: opaque alpha 255 maps to progress 0.
        int progress = (int) (alpha * 100 / 255f);
        colorSeekBar.setProgress(progress);
        colorSeekBar.setEnabled(enable);

        // Replaces the parent's handler so the clear button persists the background color instead
        // of the stroke.
        mButtonStrokeColorClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorSeekBar.setProgress(colorSeekBar.getMax());
                saveBackgroundColor();
            }
        });

        root.setOnClickListener(this);
        setCurrentColor(getCurrentBackgroundColor(true));
        // The listener is attached last, so the setProgress above does not change the sticker's
        // background.
        colorSeekBar.setOnSeekBarChangeListener(this);
        return root;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        int max = seekBar.getMax();
        // Dispatches to this class's private applyAlpha, because the parent's applyAlpha is
        // private and cannot be overridden.
        float rate = (max - progress) * 1.0f / max;
        applyAlpha(rate);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        saveBackgroundColor();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            restoreBackgroundColor();
            colorSeekBar.setEnabled(true);
        } else {
            clearBackgroundColor();
            colorSeekBar.setEnabled(false);
        }

        // Persists the on/off state separately from the color itself.
        saveHasBackgroundColor(isChecked);
    }

    private int getCurrentBackgroudAlpha() {
        TextSticker tv = getOperateTextView();
        int alpha = 255;

        if (tv != null) {
            int color = getTextBgColor(tv);
            alpha = Color.alpha(color);
        }

        return alpha;
    }

    private int getCurrentBackgroundColor(boolean clearAlpha) {
        TextSticker tv = getOperateTextView();
        int color = Color.TRANSPARENT;
        if (tv != null) {
            color = getTextBgColor(tv);

            if (clearAlpha) {
                color = removeColorAlpha(color);
            }
        }

        return color;
    }

    private int getTextBgColor(TextSticker tv) {
        return tv.getBackgroundColor();
    }

    private boolean isCurrentBackgroudEnable() {
        return true;
    }

    private void restoreBackgroundColor() {
        getOperateTextView();
    }

    private void clearBackgroundColor() {
        TextSticker tv = getOperateTextView();
        if (tv != null) {
            // A value of 0 is fully transparent black.
            tv.setBackgroundColor(0);
        }
    }

    /**
     * Keeps the background's RGB and replaces only its alpha; for example, 0xFF336699 at rate 0.5
     * gives alpha 127, which is 0x7F336699.
     */
    private void applyAlpha(float alpha) {
        int color = 0;
        color = (int) (255 * alpha);
        if (color > 255) {
            color = 255;
        } else if (color < 0) {
            color = 0;
        }

        TextSticker tv = getOperateTextView();
        if (tv != null) {
            int bgColor = getTextBgColor(tv);
            int r = Color.red(bgColor);
            int g = Color.green(bgColor);
            int b = Color.blue(bgColor);
            bgColor = Color.argb(color, r, g, b);

            tv.setBackgroundColor(bgColor);
        }
    }

    public interface OnColorPickerCallback {
        public void onColorSelected(int color, boolean finish);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    public void setOnGridCallback(
            OnColorPickerCallback onGridCallback) {
        callback = onGridCallback;
    }

    private int getColor(int index) {
        return colorGridAdapter.getItem(index);
    }

    @Override
    protected void setCurrentColor(int color) {
        colorGridAdapter.setCurrentColor(color);
        colorGridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGridColorMove(int indexInGrid) {
        if (callback != null) {
            callback.onColorSelected(getColor(indexInGrid), false);
        }
        if (sampleView.getVisibility() != View.VISIBLE) {
            sampleView.setVisibility(View.VISIBLE);
        }
        sampleView.setBackgroundColor(getColor(indexInGrid));
    }

    @Override
    public void onGridColorSelected(int indexInGrid) {
        sampleView.setVisibility(View.GONE);
        // Grid picks are ignored while the background is switched off, since the seek bar is then
        // disabled.
        if (colorSeekBar.isEnabled()) {
            int color = getColor(indexInGrid);
            if (callback != null) {
                callback.onColorSelected(color, true);
            }

            // Resetting a fully transparent bar to 0 calls onProgressChanged, which makes the
            // current background opaque before its alpha is read below.
            if (colorSeekBar.getProgress() == colorSeekBar.getMax()) {
                colorSeekBar.setProgress(0);
            }

            int alpha = getCurrentBackgroudAlpha();
            // The new RGB takes the alpha the background already has.
            int bgColor = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));

            TextSticker tv = getOperateTextView();
            if (tv != null) {
                tv.setBackgroundColor(bgColor);
                saveBackgroundColor();
                setCurrentColor(color);

            }
        }
    }

    @Override
    public void onGridMoveCancelled() {
        sampleView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
    }

    private void saveBackgroundColor() {
        TextSticker tv = getOperateTextView();
        if (tv != null) {
            int color = getTextBgColor(tv);

            CustomPrefManager pref = CustomPrefManager.getInstance();
            pref.saveTextBackgroundColor(color);
        }
    }

    private void saveHasBackgroundColor(boolean hasBackground) {
        CustomPrefManager pref = CustomPrefManager.getInstance();
        pref.saveHasTextBackground(hasBackground);
    }

    private String KEY_HAS_BACKGROUND = "has_backgorund";

}
