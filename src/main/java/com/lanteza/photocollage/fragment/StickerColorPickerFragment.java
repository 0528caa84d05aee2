/*
 * Lets the user recolor the selected text sticker's fill or stroke from a color grid, with a seek
 * bar for transparency and a checkbox that turns the stroke on or off. The radio group switches
 * colorMode between fill and stroke, and every grid pick, seek-bar move and toggle is written to
 * the sticker for the current mode. The sticker comes from the host activity through
 * getOperateTextView, and each step does nothing when no text sticker is selected. Picked colors
 * and alphas are kept in fields, carried through saved state, and persisted through
 * CustomPrefManager when a drag ends or a color is chosen.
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
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.lanteza.photocollage.manager.CustomPrefManager;
import com.lanteza.photocollage.sticker.StickerOperationInterface;
import com.lanteza.photocollage.view.ColorPickerGrid;
import com.nordetix.mirroreffect.R;
import com.nordetix.sticker.bean.Sticker;
import com.nordetix.sticker.bean.TextSticker;

public class StickerColorPickerFragment extends FragmentBase implements ColorPickerGrid.OnGridCallback, View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {
    private static final int COLOR_MODE_INNER = 1;
    private static final int COLOR_MODE_OUTTER = 2;
    private OnColorPickerCallback cb;
    private Context context;
    private StickerOperationInterface mStickerInterface;
    private ColorGridAdapter colorGridAdapter;
    /**
     * Selects which sticker property the grid and seek bar act on: COLOR_MODE_INNER for text fill,
     * COLOR_MODE_OUTTER for stroke.
     */
    private int colorMode = COLOR_MODE_INNER;
    /**
     * Alpha values are 0–255, where 255 is opaque; applyAlpha keeps them in sync with what it
     * writes to the sticker.
     */
    private int textColorAlpha = 255;
    private int strokeColorAlpha = 255;
    /**
     * applyColor records the last grid color here, and it is carried through saved state.
     */
    private int textColor = 0x00000000;
    private int strokeColor = 0xFFFFFFFF;

    /**
     * Builds the argument bundle through passArgs with the sticker id, before setArguments
     * attaches it.
     */
    public static StickerColorPickerFragment newInstance(int stickerId) {
        StickerColorPickerFragment fragment = new StickerColorPickerFragment();
        Bundle args = new Bundle();
        fragment.passArgs(args, stickerId);
        fragment.setArguments(args);
        return fragment;
    }

    public StickerColorPickerFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity act) {
        // The context is stored before super runs because onCreateView needs it to build the grid
        // adapter.
        this.context = act;
        // If the activity does not implement StickerOperationInterface, mStickerInterface stays
        // null, getOperateTextView returns null, and all sticker edits do nothing.
        if (act instanceof StickerOperationInterface) {
            mStickerInterface = (StickerOperationInterface) act;
        }
        super.onAttach(act);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflateLayout must run first because it assigns gridView, colorSeekBar,
        // colorTypeRadioGroup and the other view fields used below.
        View root = inflateLayout(inflater, container);

        colorGridAdapter = new ColorGridAdapter(context);
        colorGridAdapter.setLandType(false);
        gridView.setAdapter(colorGridAdapter);
        gridView.setOnGridCallback(this);

        // On recreation the saved bundle is used; on a fresh start both alphas come from the
        // sticker, which gives 0 when no text sticker is selected.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_MODE)) {
                colorMode = savedInstanceState.getInt(KEY_MODE);
            }
            if (savedInstanceState.containsKey(KEY_COLOR_ALPHA)) {
                textColorAlpha = savedInstanceState.getInt(KEY_COLOR_ALPHA);
            }
            if (savedInstanceState.containsKey(KEY_STROKE_ALPHA)) {
                strokeColorAlpha = savedInstanceState.getInt(KEY_STROKE_ALPHA);
            }
            if (savedInstanceState.containsKey(KEY_TEXT_COLOR)) {
                textColor = savedInstanceState.getInt(KEY_TEXT_COLOR);
            }
            if (savedInstanceState.containsKey(KEY_STROKE_COLOR)) {
                strokeColor = savedInstanceState.getInt(KEY_STROKE_COLOR);
            }
        } else {
            textColorAlpha = getCurrentTextColorAlpha();
            strokeColorAlpha = getCurrentStrokeColorAlpha();
        }

        // The grid highlight uses the color with its alpha forced opaque, so it can match a grid
        // entry.
        int color = 0;
        if (colorMode == COLOR_MODE_INNER) {
            color = getCurrentTextColor(true);
            colorTypeRadioGroup.check(R.id.text_color_inner);

            // the seek bar shows transparency, so it runs opposite to alpha
            int alpha = 255 - textColorAlpha;
            // Maps alpha 0–255 onto a 0–100 progress, inverted: alpha 255 gives progress 0, and
            // alpha 128 gives 127*100/255 = 49.8, truncated to 49.
            int progress = (int) (alpha * 100 / 255f);
            colorSeekBar.setProgress(progress);
            // The stroke-clear button makes sense only for the stroke, so it is hidden in fill
            // mode.
            mButtonStrokeColorClear.setVisibility(View.INVISIBLE);
        } else {
            color = getCurrentTextStrokeColor(true);
            colorTypeRadioGroup.check(R.id.text_color_outter);

            int alpha = 255 - strokeColorAlpha;
            int progress = (int) (alpha * 100 / 255f);
            colorSeekBar.setProgress(progress);
            mButtonStrokeColorClear.setVisibility(View.VISIBLE);
        }
        // The listener is attached only after the initial setProgress, so setting up the view does
        // not call applyAlpha and write back to the sticker.
        colorSeekBar.setOnSeekBarChangeListener(this);
        setCurrentColor(color);

        root.setOnClickListener(this);
        return root;
    }

    /**
     * Inflates the shared layout and binds the view fields; the subclass reuses it without running
     * this class's onCreateView.
     */
    protected View inflateLayout(LayoutInflater inflater, ViewGroup container) {
        View root;
        root = inflater.inflate(R.layout.fragment_text_tool_color, container, false);
        mButtonStrokeColorClear = (ImageButton) root.findViewById(R.id.btn_transparent);
        mButtonStrokeColorClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving the bar to max calls onProgressChanged with rate 0, so applyAlpha sets
                // alpha 0 for the current mode; the stroke color is then persisted.
                colorSeekBar.setProgress(colorSeekBar.getMax());
                saveStrokeColor();
            }
        });
        ((CompoundButton) root.findViewById(R.id.cb_color_enable)).setOnCheckedChangeListener(this);
        colorTypeRadioGroup = (RadioGroup) root.findViewById(R.id.text_color_type);
        colorTypeRadioGroup.setOnCheckedChangeListener(this);
        colorSeekBar = (SeekBar) root.findViewById(R.id.color_seekbar);
        gridView = (ColorPickerGrid) root.findViewById(R.id.color_picker_grid_panel);

        sampleView = root.findViewById(R.id.color_selected);
        // The preview swatch shows only while a finger is dragging across the grid.
        sampleView.setVisibility(View.GONE);
        return root;
    }

    protected SeekBar colorSeekBar;
    protected RadioGroup colorTypeRadioGroup;
    protected ImageButton mButtonStrokeColorClear;
    protected ColorPickerGrid gridView;
    protected View sampleView;

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Runs after onCreateView and re-reads the same keys, so saved values override whatever
        // onCreateView loaded.
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_MODE)) {
                colorMode = savedInstanceState.getInt(KEY_MODE);
            }
            if (savedInstanceState.containsKey(KEY_COLOR_ALPHA)) {
                textColorAlpha = savedInstanceState.getInt(KEY_COLOR_ALPHA);
            }
            if (savedInstanceState.containsKey(KEY_STROKE_ALPHA)) {
                strokeColorAlpha = savedInstanceState.getInt(KEY_STROKE_ALPHA);
            }
            if (savedInstanceState.containsKey(KEY_TEXT_COLOR)) {
                textColor = savedInstanceState.getInt(KEY_TEXT_COLOR);
            }
            if (savedInstanceState.containsKey(KEY_STROKE_COLOR)) {
                strokeColor = savedInstanceState.getInt(KEY_STROKE_COLOR);
            }
        }
    }

    private final String KEY_MODE = "mode";
    private final String KEY_COLOR_ALPHA = "color_alpha";
    private final String KEY_STROKE_ALPHA = "stroke_alpha";
    private final String KEY_TEXT_COLOR = "text_color";
    private final String KEY_STROKE_COLOR = "stroke_color";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys are written as ints and read back in onCreateView and onViewStateRestored only when
        // present.
        outState.putInt(KEY_MODE, colorMode);
        outState.putInt(KEY_COLOR_ALPHA, textColorAlpha);
        outState.putInt(KEY_STROKE_ALPHA, strokeColorAlpha);
        outState.putInt(KEY_TEXT_COLOR, textColor);
        outState.putInt(KEY_STROKE_COLOR, strokeColor);

        super.onSaveInstanceState(outState);
    }

    public void setOnGridCallback(
            OnColorPickerCallback onGridCallback) {
        cb = onGridCallback;
    }

    private int getColor(int index) {
        return colorGridAdapter.getItem(index);
    }

    /**
     * While dragging, the listener gets finish=false and the swatch previews the color under the
     * finger; the sticker is not changed.
     */
    @Override
    public void onGridColorMove(int indexInGrid) {
        if (cb != null) {
            cb.onColorSelected(getColor(indexInGrid), false);
        }
        if (sampleView.getVisibility() != View.VISIBLE) {
            sampleView.setVisibility(View.VISIBLE);
        }
        sampleView.setBackgroundColor(getColor(indexInGrid));
    }

    @Override
    public void onGridColorSelected(int indexInGrid) {
        sampleView.setVisibility(View.GONE);
        int color = getColor(indexInGrid);
        if (cb != null) {
            cb.onColorSelected(color, true);
        }

        // A fully transparent bar (progress at max) would hide the new color, so it is reset to 0;
        // this calls onProgressChanged, which sets the current mode's alpha to 255 before it is
        // read below.
        if (colorSeekBar.getProgress() == colorSeekBar.getMax()) {
            colorSeekBar.setProgress(0);
        }
        // The alpha is re-applied after the color, so a color from the grid does not reset the
        // transparency the user chose.
        float alpha = colorMode == COLOR_MODE_INNER ? (float) (textColorAlpha / 255.0)
                : (float) (strokeColorAlpha / 255.0);
        applyColor(color, indexInGrid);
        applyAlpha(alpha);
        saveColor();
        setCurrentColor(color);
    }

    private void saveColor() {
        if (colorMode == COLOR_MODE_INNER) {
            saveTextColor();
        } else {
            saveStrokeColor();
        }
    }

    /**
     * Writes to the fill or the stroke according to colorMode; the field is updated only when a
     * text sticker is selected.
     */
    private void applyColor(int color, int index) {
        TextSticker tv = getOperateTextView();
        if (tv != null) {
            if (colorMode == COLOR_MODE_INNER) {
                tv.setTextColor(color);
                textColor = color;
            } else {
                tv.setStrokeColor(color);
                strokeColor = color;
            }
        }
    }

    private void clearStrokeColor() {
        TextSticker tv = getOperateTextView();
        if (tv != null) {
            tv.clearStrokeColor();
        }
    }

    private void restoreStokeColor() {
        TextSticker tv = getOperateTextView();
        if (tv != null) {
            tv.enableStrokeColor();
        }
    }

    private void applyAlpha(float alpha) {
        int color = 0;
        // The rate is 0–1 and scales to 0–255; for example, 0.51 gives 130. The clamp guards
        // against values outside that range.
        color = (int) (255 * alpha);
        if (color > 255) {
            color = 255;
        } else if (color < 0) {
            color = 0;
        }

        TextSticker tv = getOperateTextView();

        if (tv != null) {
            if (colorMode == COLOR_MODE_INNER) {
                tv.setColorAlpha(color);
                textColorAlpha = color;
            } else {
                tv.setStrokeColorAlpha(color);
                strokeColorAlpha = color;
            }
        }
    }

    private int getCurrentTextColorAlpha() {
        TextSticker tv = getOperateTextView();
        int alpha = 0;
        if (tv != null) {
            alpha = tv.getTextColorAlpha();
        }

        return alpha;
    }

    private int getCurrentStrokeColorAlpha() {
        TextSticker tv = getOperateTextView();
        int alpha = 0;
        if (tv != null) {
            alpha = tv.getStrokeColorAlpha();
        }

        return alpha;
    }

    /**
     * With no selected text sticker, the default is black, and the alpha is not stripped.
     */
    private int getCurrentTextColor(boolean clearAlpha) {
        TextSticker tv = getOperateTextView();
        int color = Color.BLACK;
        if (tv != null) {
            color = tv.getCurrentTextColor();

            if (clearAlpha) {
                color = removeColorAlpha(color);
            }
        }

        return color;
    }

    private int getCurrentTextStrokeColor(boolean clearAlpha) {
        TextSticker tv = getOperateTextView();
        int color = Color.TRANSPARENT;
        if (tv != null) {
            color = tv.getStrokeColor();

            if (clearAlpha) {
                color = removeColorAlpha(color);
            }
        }

        return color;
    }

    /**
     * Color.rgb always sets alpha to 255; for example, 0x80FF0000 becomes 0xFFFF0000.
     */
    protected int removeColorAlpha(int colorWithAlpha) {
        int r = Color.red(colorWithAlpha);
        int g = Color.green(colorWithAlpha);
        int b = Color.blue(colorWithAlpha);

        return Color.rgb(r, g, b);
    }

    /**
     * Persists the sticker's current fill color, which already includes any alpha applied to it.
     */
    private void saveTextColor() {
        TextSticker tv = getOperateTextView();
        if (tv != null) {
            int color = tv.getCurrentTextColor();

            CustomPrefManager pref = CustomPrefManager.getInstance();
            pref.saveTextColor(color);
        }
    }

    private void saveStrokeColor() {
        TextSticker tv = getOperateTextView();
        if (tv != null) {
            int color = tv.getStrokeColor();

            CustomPrefManager pref = CustomPrefManager.getInstance();
            pref.saveTextStrokeColor(color);
        }
    }

    @Override
    public void onGridMoveCancelled() {
        sampleView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

    }

    public interface OnColorPickerCallback {
        public void onColorSelected(int color, boolean finish);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int color = Color.WHITE;
        // The listener is detached while progress is set by code, so switching modes only displays
        // the stored alpha and does not apply it to the sticker.
        colorSeekBar.setOnSeekBarChangeListener(null);
        switch (checkedId) {
            case R.id.text_color_inner:
                color = getCurrentTextColor(true);
                mButtonStrokeColorClear.setVisibility(View.INVISIBLE);
                colorSeekBar.setEnabled(true);

                colorMode = COLOR_MODE_INNER;

                // Shows the stored fill alpha on the seek bar in the same inverted 0–100 scale
                // used in onCreateView.
                int alpha = 255 - textColorAlpha;
                int progress = (int) (alpha * 100 / 255f);
                colorSeekBar.setProgress(progress);

                break;
            case R.id.text_color_outter:
                color = getCurrentTextStrokeColor(true);
                mButtonStrokeColorClear.setVisibility(View.VISIBLE);
                colorMode = COLOR_MODE_OUTTER;

                alpha = 255 - strokeColorAlpha;
                progress = (int) (alpha * 100 / 255f);
                colorSeekBar.setProgress(progress);
                break;
            default:
                break;

        }
        setCurrentColor(color);
        colorSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        int max = seekBar.getMax();
        // Inverts progress into an alpha rate. With a max of 100, progress 49 gives (100-49)/100 =
        // 0.51.
        float rate = (max - progress) * 1.0f / max;
        applyAlpha(rate);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Preferences are written once when a drag ends, not on every progress step.
        if (colorMode == COLOR_MODE_INNER) {
            saveTextColor();
        } else {
            saveStrokeColor();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checkbox enables or removes the sticker's stroke, and the seek bar is disabled while
        // the stroke is off.
        if (isChecked) {
            restoreStokeColor();
            colorSeekBar.setEnabled(true);
        } else {
            clearStrokeColor();
            colorSeekBar.setEnabled(false);
        }
    }

    /**
     * Marks the matching grid cell and redraws the grid.
     */
    protected void setCurrentColor(int color) {
        colorGridAdapter.setCurrentColor(color);
        colorGridAdapter.notifyDataSetChanged();
    }

    protected TextSticker getOperateTextView() {
        if (mStickerInterface == null) {
            return null;
        }
        // Returns null for any selected sticker that is not a TextSticker, so callers edit only
        // text stickers.
        Sticker sticker = mStickerInterface.getSelectedSticker();
        return sticker instanceof TextSticker ? (TextSticker) sticker : null;
    }
}
