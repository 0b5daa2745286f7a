/*
 * Builds an editor screen where the user types a caption or picks a preset phrase, chooses a font
 * from the files in the app's private fonts folder and a color, then renders the styled preview to
 * a PNG and passes a new Text to the hosting TextMainActivity. The fragment holds shared state:
 * the chosen Typeface, the color, the two grid positions and the geometry copied from the incoming
 * Text. The grid click handlers write that state, and the Done handler reads it. Three inner
 * adapters feed the phrase spinner, the color grid and the font grid; the last two compare each
 * cell against the fragment's selected positions to decide which one is highlighted. Cancel
 * reports null to the activity instead of a Text.
 */
package com.kp.congressphoto;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TextOptionFragment extends Fragment {
    EditText edit_text;
    private ItemListAdapter adapter;
    private CustomColorGridAdapter c_adapter;
    ImageView img_style, img_color;
    Button img_Done;
    Button img_Cancel;
    MyGridView list_color, list_style;
    TextView txt_style;
    Spinner spinner;
    /**
     * Static list rebuilt on every onCreateView, with one Item per file in the fonts folder; it is
     * the same list the font grid adapter wraps, so grid positions index straight into it.
     */
    public static List<Item> data;
    /**
     * Static font currently applied to the preview; Done copies it onto the Text it builds.
     */
    public static Typeface SelectTypeface;
    /**
     * Index into data of the highlighted font cell; ItemListAdapter.setSelect writes it and its
     * getView reads it.
     */
    private int selectTypefacePosition = 0;
    /**
     * Index into mTextColor of the highlighted color cell; CustomColorGridAdapter.setSelect writes
     * it and its getView reads it.
     */
    private int selectColorPosition = 0;
    /**
     * Set only by the spinner's touch listener, so selection callbacks that arrive before the user
     * has touched the spinner do not replace the typed text. This includes the one Spinner sends
     * when its adapter is first laid out.
     */
    boolean istouched = false;
    /**
     * ARGB color applied to the preview and stored on the Text at Done.
     */
    int SelectColor = 0;
    public static float screenWidth;
    public static float dip;
    /**
     * Text passed in through setText; onCreateView copies its values into the fields below.
     */
    Text txt;

    /**
     * The geometry fields default to 300 for position and translation and 1 for scale and pivot,
     * and onCreateView replaces them from txt; Done only passes them through unchanged.
     */
    float x = 300;
    float y = 300;
    float scale_y = 1;
    float scale_x = 1;
    float rotation;
    float Pivot_x = 1;
    float Pivot_y = 1;
    float Trans_x = 300;
    float Trans_y = 300;

    /**
     * Each non-empty entry is parsed with Color.parseColor. The empty last entry marks the cell
     * that opens ColorPickerDialog instead, and the array length sets the color grid's cell count.
     */
    String[] mTextColor = {"#0000FF", "#FF0000", "#00FF00", "#6b0202", "#000000", "#00A64E",
            "#12C2A5", "#28C310", "#CFE018", "#E26C15", "#148BDB", ""};

    /**
     * Preset phrases shown in the spinner; picking one copies it into edit_text.
     */
    ArrayList<String> strTexts = new ArrayList<String>();

    /**
     * The fragment itself reaches the host by casting getActivity() to TextMainActivity and
     * calling onAddText, passing null on Cancel.
     */
    public interface AddText {
        void onAddText(Text text);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup order matters here: the views are looked up before txt is copied into them, and
        // both grid adapters are created last. No click can be handled before this method returns,
        // so the listeners that use adapter and c_adapter find them set.
        View rootView = inflater.inflate(R.layout.fragment_text_option, null);
        FontChanger.applyFont(getActivity(), rootView.findViewById(R.id.root));
        // The list is recreated so that building the view a second time does not add the phrases
        // twice.
        strTexts = new ArrayList<String>();
        strTexts.add("Support Congress");
        strTexts.add("I am Congress");
        strTexts.add("मै हु कोंग्रेस");
        strTexts.add("कोंग्रेस जिंदाबाद");
        strTexts.add("Youth Congress");
        data = new ArrayList<Item>();
        data.clear();
        int i = 0;
        // Fonts come from a directory under the app's private data path; Item ids count from 1, so
        // the first file gets id 1 at list index 0.
        File f = new File("/data/data/" + getActivity().getPackageName() + "/fonts");
        if (f.isDirectory()) {
            String[] files = f.list();
            for (String file : files) {
                i++;
                data.add(new Item(i, file));
            }
        }

        // The first listed font file is loaded as the starting typeface.
        SelectTypeface = Typeface.createFromFile("/data/data/" + getActivity().getPackageName() + "/fonts/" + data.get(0).getCaption());
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        Log.e("debug", "Screen width : " + screenWidth);
        // dip scales the display width against 320 px: 1080 px gives 3.375.
        dip = screenWidth / 320;

        spinner = (Spinner) rootView.findViewById(R.id.spinner);
        // The listener returns false so the spinner still consumes the touch and opens its
        // dropdown.
        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                istouched = true;
                return false;
            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (istouched) {
                    edit_text.setText(strTexts.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        img_style = (ImageView) rootView.findViewById(R.id.img_style);
        img_color = (ImageView) rootView.findViewById(R.id.img_color);
        img_Done = (Button) rootView.findViewById(R.id.img_Done);
        img_Cancel = (Button) rootView.findViewById(R.id.img_cancel);
        list_style = (MyGridView) rootView.findViewById(R.id.list_style);
        list_color = (MyGridView) rootView.findViewById(R.id.list_color);
        edit_text = (EditText) rootView.findViewById(R.id.edit_text);
        txt_style = (TextView) rootView.findViewById(R.id.txt_style);


        // Reads the Text handed in through setText, so setText must run before the view is
        // created; its color and the geometry read here are carried unchanged into the Text built
        // on Done.
        SelectColor = txt.getColor();
        x = txt.getX();
        y = txt.getY();
        scale_y = txt.getScaleY();
        scale_x = txt.getScaleX();
        Pivot_x = txt.getPivotX();
        Pivot_y = txt.getPivotY();
        Trans_x = txt.getTransX();
        Trans_y = txt.getTransY();
        rotation = txt.getRotation();

        // The watcher is added only further down, so this setText does not reach txt_style; the
        // next line fills the preview directly.
        edit_text.setText(txt.getText());
        txt_style.setText(txt.getText());
        FilterOptionAdapter adp = new FilterOptionAdapter();
        spinner.setAdapter(adp);
        txt_style.setTextColor(txt.getColor());
        selectColorPosition = txt.getSelectColorPosition();
        selectTypefacePosition = txt.getSelectTypefacePosition();

        // Position 0 reloads the first font file from disk, while any other position reuses the
        // Typeface already stored on the Text.
        if (selectTypefacePosition == 0) {
            SelectTypeface = Typeface.createFromFile("/data/data/" + getActivity().getPackageName() + "/fonts/" + data.get(0).getCaption());
            txt_style.setTypeface(SelectTypeface);
        } else {
            SelectTypeface = txt.getTf();
            txt_style.setTypeface(txt.getTf());
        }
        edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors every edit into the preview; Done checks and renders txt_style, not the
                // EditText.
                txt_style.setText(edit_text.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Starts on the style tab, with the font grid shown and the color grid hidden, the same
        // state the style button produces.
        img_style.setSelected(true);
        img_color.setSelected(false);
        img_Done.setSelected(false);
        list_style.setVisibility(View.VISIBLE);
        list_color.setVisibility(View.GONE);

        img_style.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_style.setSelected(true);
                img_color.setSelected(false);
                img_Done.setSelected(false);
                list_style.setVisibility(View.VISIBLE);
                list_color.setVisibility(View.GONE);

            }
        });
        img_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_style.setSelected(false);
                img_color.setSelected(true);
                img_Done.setSelected(false);
                list_style.setVisibility(View.GONE);
                list_color.setVisibility(View.VISIBLE);

            }
        });

        img_Done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or whitespace-only text shows a toast instead of producing a Text.
                if (txt_style.getText() != null && txt_style.getText().toString().trim().length() > 0) {
                    // The bitmap is 50 px larger than the preview on each axis, and the view draws
                    // at the canvas origin, so a 400x120 preview becomes a 450x170 image with the
                    // extra transparent space on the right and bottom.
                    Bitmap viewBmp = Bitmap.createBitmap(txt_style.getWidth() + 50, txt_style.getHeight() + 50, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(viewBmp);
                    txt_style.draw(canvas);
                    // The path stays empty if saveTextBitmap could not write the file.
                    String bmpPath = saveTextBitmap(viewBmp);

                    // A fresh Text is built for each Done; this local shadows the txt field, which
                    // is left unchanged.
                    Text txt = new Text();
                    txt.setBmpPath(bmpPath);
                    txt.setText(txt_style.getText().toString());
                    txt.setColor(SelectColor);
                    txt.setBm(viewBmp);
                    txt.setTf(SelectTypeface);
                    txt.setSelectTypefacePosition(selectTypefacePosition);
                    txt.setSelectColorPosition(selectColorPosition);
                    // All four coordinates at zero are treated as unset and replaced with the same
                    // 300 defaults the fields start with.
                    if (x == 0 && y == 0 && Trans_x == 0 && Trans_y == 0) {
                        x = 300;
                        y = 300;
                        Trans_x = 300;
                        Trans_y = 300;
                    }
                    txt.setY(y);
                    txt.setX(x);
                    txt.setTransX(Trans_x);
                    txt.setTransY(Trans_y);
                    txt.setPivotX(Pivot_x);
                    txt.setPivotY(Pivot_y);
                    txt.setScaleX(scale_x);
                    txt.setScaleY(scale_y);

                    txt.setRotation(rotation);

                    ((TextMainActivity) getActivity()).onAddText(txt);

                    // After the Text is handed off, the editor resets for the next one: the color
                    // goes back to blue, both grids go back to highlighting position 0, and the
                    // style list is shown again.
                    edit_text.setText("");
                    SelectColor = Color.BLUE;
                    txt_style.setTextColor(Color.BLUE);
                    txt_style.setTypeface(SelectTypeface);
                    selectTypefacePosition = 0;
                    selectColorPosition = 0;
                    // Redraws both grids so their highlights follow the positions just reset to 0.
                    adapter.notifyDataSetChanged();
                    c_adapter.notifyDataSetChanged();
                    img_style.setSelected(true);
                    img_color.setSelected(false);
                    img_Done.setSelected(false);
                    list_style.setVisibility(View.VISIBLE);
                    list_color.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getActivity(), "Please enter text", Toast.LENGTH_LONG).show();
                }
            }
        });

        img_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((TextMainActivity) getActivity()).onAddText(null);
            }
        });
        // The adapter keeps a reference to data rather than a copy, so a clicked position maps
        // directly to data.get(position).
        adapter = new ItemListAdapter(getActivity(), data);
        list_style.setAdapter(adapter);
        list_style.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Stores the position that Done later records on the Text, and redraws the grid so
                // the highlight moves.
                adapter.setSelect(position);
                String name = data.get(position).getCaption();
                // The typeface is loaded from its file again on every click, not cached.
                SelectTypeface = Typeface.createFromFile("/data/data/" + getActivity().getPackageName() + "/fonts/" + name);
                txt_style.setTypeface(SelectTypeface);

            }
        });
        c_adapter = new CustomColorGridAdapter(getActivity());
        list_color.setAdapter(c_adapter);
        list_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The highlight moves to the tapped cell even for the picker cell, before any
                // color has been chosen.
                c_adapter.setSelect(position);
                if (!mTextColor[position].equals("")) {
                    int col = Color.parseColor(mTextColor[position]);
                    SelectColor = col;
                    txt_style.setTextColor(col);
                } else {
                    // The picker opens with the current color, and its callback updates
                    // SelectColor and the preview only once the user picks a color.
                    new ColorPickerDialog(getActivity(), SelectColor, new ColorPickerDialog.OnColorSelectedListener() {
                        public void onColorSelected(int color) {
                            SelectColor = color;
                            txt_style.setTextColor(color);
                        }
                    }).show();
                }

            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the input whenever the fragment resumes; because the watcher is already attached,
        // the preview is blanked too.
        edit_text.setText("");
    }

    /**
     * Writes the bitmap as a PNG into the app's private files directory under a
     * millisecond-timestamp name. It then turns the file's URI into a path through
     * FileUtil.getPath. The quality argument has no effect on PNG, which is lossless. A null
     * bitmap or a failed write leaves the returned string at its initial empty value.
     */
    public String saveTextBitmap(Bitmap bitmap) {
        String pathStr = "";
        if (bitmap != null) {
            String fileName = System.currentTimeMillis() + "-original.png";
            try {
                FileOutputStream fileOutputStream = getActivity().getApplicationContext().openFileOutput(fileName, Context.MODE_PRIVATE);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.close();
                Uri imageUri = Uri.fromFile(getActivity().getApplicationContext().getFileStreamPath(fileName));

                pathStr = FileUtil.getPath(getActivity(), imageUri);
                Log.e("bmptemp", pathStr);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return pathStr;
    }

    /**
     * Always stores t, so that onCreateView can read it. When the view already exists (edit_text
     * is set), it also loads t into the preview, the color and font state and the geometry, and
     * redraws both grids. t must not be null, because the log line reads it at once.
     */
    public void setText(Text t) {
        this.txt = t;
        Log.e("getText", "getText : " + t.getText());
        if (edit_text != null) {
            // A Text with no stored typeface falls back to the first font file.
            if (t.getTf() != null) {
                SelectTypeface = t.getTf();
                txt_style.setTypeface(t.getTf());
            } else {
                SelectTypeface = Typeface.createFromFile("/data/data/" + getActivity().getPackageName() + "/fonts/" + data.get(0).getCaption());
                txt_style.setTypeface(SelectTypeface);
            }
            // The watcher is attached by now, so this also updates the preview text.
            edit_text.setText(t.getText());
            txt_style.setTextColor(t.getColor());
            SelectColor = t.getColor();
            selectColorPosition = t.getSelectColorPosition();
            selectTypefacePosition = t.getSelectTypefacePosition();
            rotation = t.getRotation();
            x = t.getX();
            y = t.getY();
            scale_y = t.getScaleY();
            scale_x = t.getScaleX();
            Pivot_x = t.getPivotX();
            Pivot_y = t.getPivotY();
            Trans_x = t.getTransX();
            Trans_y = t.getTransY();
            adapter.notifyDataSetChanged();
            c_adapter.notifyDataSetChanged();
        }
    }

    /**
     * Supplies the spinner rows from strTexts; each item id is its index.
     */
    public class FilterOptionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return strTexts.size();
        }

        @Override
        public Object getItem(int i) {
            return strTexts.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder viewHolder = null;
            // Rows are inflated only when the spinner has no view to recycle; recycled rows carry
            // their ViewHolder in the tag, which saves repeating the findViewById call.
            if (convertView == null) {
                convertView = li.inflate(R.layout.listitem_text2, null, false);
                viewHolder = createHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.textView.setText(strTexts.get(i));


            return convertView;
        }

        private ViewHolder createHolder(View convertView) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView
                    .findViewById(R.id.txt_text);

            return viewHolder;
        }

        private class ViewHolder {
            private TextView textView;

        }
    }

    /* adapter for font color selection */
    private class CustomColorGridAdapter extends BaseAdapter {

        private LayoutInflater li;
        /**
         * Writes the fragment's selectColorPosition and redraws the grid so the highlight moves.
         */
        public void setSelect(int position) {
            selectColorPosition = position;
            notifyDataSetChanged();
        }
        private CustomColorGridAdapter(Context context) {
            li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            // The count includes the empty picker entry, so the grid has one cell per array entry.
            return mTextColor.length;
        }

        @Override
        public Object getItem(int position) {

            return mTextColor[position];
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ColorViewHolder holder = null;
            if (convertView == null) {
                convertView = li.inflate(R.layout.row_color, null);
                holder = new ColorViewHolder(convertView);
                convertView.setTag(holder);

            } else
                holder = (ColorViewHolder) convertView.getTag();

            // Preset entries paint the circle with their parsed color; the empty entry gets the
            // picker drawable as its background instead.
            if (!mTextColor[position].equals("")) {

                holder.caption.setColor(Color.parseColor(mTextColor[position]));

            } else {
                holder.caption.setBackgroundResource(R.drawable.color_pickr);
            }

            // Only the cell whose position matches selectColorPosition is put in the selected
            // state.
            if (position == selectColorPosition) {
                holder.rel_view.setSelected(true);
            } else {
                holder.rel_view.setSelected(false);

            }
            return convertView;
        }

        private class ColorViewHolder {

            public CircularColorView caption;
            public RelativeLayout rel_view;

            public ColorViewHolder(View view) {
                caption = (CircularColorView) view.findViewById(R.id.font_color);
                rel_view = (RelativeLayout) view.findViewById(R.id.rel_view);
            }
        }
    }
    /* end adapter for font color selection */


    /* adapter for font style selection */
    public class ItemListAdapter extends BaseAdapter {

        List<Item> items;
        private LayoutInflater li;
        Context mContext;

        /**
         * Writes the fragment's selectTypefacePosition, which Done copies onto the Text, and
         * redraws the grid.
         */
        public void setSelect(int position) {
            selectTypefacePosition = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Keeps the given list by reference, so changes to data show up in the grid after
         * notifyDataSetChanged.
         */
        public ItemListAdapter(Context context, List<Item> itempList) {
            items = itempList;
            mContext = context;
            li = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        class ViewHolder {
            TextView caption;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View vi = convertView;
            ViewHolder holder;

            if (convertView == null) {

                holder = new ViewHolder();
                vi = li.inflate(R.layout.row_style, null);
                holder.caption = (TextView) vi.findViewById(R.id.font_style);

                vi.setTag(holder);
            } else {

                holder = (ViewHolder) vi.getTag();

            }

            // Each row loads its own font file at bind time and shows its caption in that font, so
            // every cell previews the font it selects.
            String cap = items.get(position).getCaption();
            holder.caption.setTextColor(Color.WHITE);
            Typeface tf = Typeface.createFromFile("/data/data/" + getActivity().getPackageName() + "/fonts/" + cap);
            holder.caption.setTypeface(tf);
            // Marks only the row at selectTypefacePosition as selected; every other row is
            // cleared, including recycled views that were selected before.
            if (position == selectTypefacePosition) {
                holder.caption.setSelected(true);
            } else {
                holder.caption.setSelected(false);
            }

            return vi;
        }


    }

}
