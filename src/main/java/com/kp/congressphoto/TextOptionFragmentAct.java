/*
 * Lets the user type a caption, choose a font from the files in the app's private fonts directory
 * and choose a colour from a fixed palette or a picker dialog, with txt_style showing a live
 * preview. On Done, the preview view is drawn into a bitmap, saved as a PNG in internal storage,
 * and its path is returned as the "Path" extra of the result intent. The fields
 * selectTypefacePosition and selectColorPosition are shared with the two inner adapters, which
 * read them to highlight the chosen cell. SelectTypeface and SelectColor hold the current choice
 * that Done copies into the result. Transform values are copied from txt in onCreate or setText
 * and passed on unchanged.
 */
package com.kp.congressphoto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TextOptionFragmentAct extends AppCompatActivity {

    /**
     * Exactly one of these two grids is visible at a time; the style and colour tab listeners
     * switch between them.
     */
    GridView list_style, list_color;
    EditText edit_text;
    ImageView img_style, img_color;
    Button img_Done;
    public interface AddText {
        public void onAddText(Text myText);
    }
    TextView txt_style;
    /**
     * Seeds the editing state in onCreate. onCreate assigns a fresh Text here, so a setText call
     * made before onCreate is overwritten.
     */
    Text txt;
    /**
     * Holds one Item per file in the fonts directory. It is the same list instance that
     * ItemListAdapter displays, so index i in the grid is file i here.
     */
    public static List<Item> data;
    private ItemListAdapter adapter;
    private CustomColorGridAdapter c_adapter;
    /**
     * Both are written by the adapters' setSelect and read in their getView, so a change followed
     * by notifyDataSetChanged moves the highlight.
     */
    private int selectTypefacePosition = 0, selectColorPosition = 0;
    /**
     * A colour int rather than a palette index; it is set either from a parsed palette entry or
     * from the picker dialog.
     */
    int SelectColor = 0;
    public static float screenWidth;
    /**
     * Scale factor relative to a 320-px-wide screen; for example, 1080 px gives 3.375.
     */
    public static float dip;
    public static Typeface SelectTypeface;
    float rotation;
    /**
     * Placement defaults; onCreate and setText overwrite them from a Text before Done reads them.
     */
    float x = 300, y = 300, scale_y = 1, scale_x = 1, Pivot_x = 1, Pivot_y = 1, Trans_x = 300, Trans_y = 300;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_text_option);
        FontChanger.applyFont(this, findViewById(R.id.root));
        txt = new Text();
        data = new ArrayList<Item>();
        data.clear();
        // The fonts directory lies under the app's data folder and is built from the package name.
        File downloadedFile = new File("/data/data/"+getApplicationContext().getPackageName()+"/fonts");
        if (downloadedFile.isDirectory()) {
            String[] children = downloadedFile.list();
            int i = 0;
            // The counter is incremented before each add, so item ids start at 1 while list
            // positions start at 0.
            for (String child : children) {
                i += 1;
                data.add(new Item(i, child));
            }
        }
        // Takes the first listed file as the default font; File.list gives no ordering guarantee,
        // so "first" is whatever the filesystem returns.
        SelectTypeface = Typeface.createFromFile("/data/data/" + getApplicationContext().getPackageName() + "/fonts/" + data.get(0).getCaption());
        // The display width in pixels.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        Log.e("debug", "Screen width : " + screenWidth);
        dip = screenWidth / 320;
        img_style = (ImageView) findViewById(R.id.img_style);
        img_color = (ImageView) findViewById(R.id.img_color);
        img_Done = (Button) findViewById(R.id.img_Done);
        list_style = (GridView) findViewById(R.id.list_style);
        list_color = (GridView) findViewById(R.id.list_color);
        edit_text = (EditText) findViewById(R.id.edit_text);
        txt_style = (TextView) findViewById(R.id.txt_style);

        // Starts on palette entry 0, which matches the default colour position 0.
        SelectColor = Color.parseColor(mTextColor[0]);
        Log.e("getText", "getText 1 : " + txt.getText());
        // Copied only so that Done can write the same transform back into the new Text.
        x = txt.getX();
        y = txt.getY();
        scale_y = txt.getScaleY();
        scale_x = txt.getScaleX();
        Pivot_x = txt.getPivotX();
        Pivot_y = txt.getPivotY();
        Trans_x = txt.getTransX();
        Trans_y = txt.getTransY();
        rotation = txt.getRotation();

        edit_text.setText(txt.getText());
        txt_style.setText(txt.getText());
        txt_style.setTextColor(txt.getColor());
        selectColorPosition = txt.getSelectColorPosition();
        selectTypefacePosition = txt.getSelectTypefacePosition();
        txt_style.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, 25 * dip);

        // Position 0 reloads the first font file; any other position reuses the typeface stored in
        // txt.
        if (selectTypefacePosition == 0) {
            SelectTypeface = Typeface.createFromFile("/data/data/" + getPackageName() + "/fonts/" + data.get(0).getCaption());
            txt_style.setTypeface(SelectTypeface);
        } else {
            SelectTypeface = txt.getTf();
            txt_style.setTypeface(txt.getTf());
        }

        edit_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors every edit into the preview, so the view size measured on Done follows
                // the typed text.
                txt_style.setText(edit_text.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The initial state matches the style tab being pressed: style grid shown, colour grid
        // hidden.
        img_style.setSelected(true);
        img_color.setSelected(false);
        img_Done.setSelected(false);
        list_style.setVisibility(View.VISIBLE);
        list_color.setVisibility(View.GONE);
        img_style.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                img_style.setSelected(true);
                img_color.setSelected(false);
                img_Done.setSelected(false);
                list_style.setVisibility(View.VISIBLE);
                list_color.setVisibility(View.GONE);
            }
        });
        img_color.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                img_style.setSelected(false);
                img_color.setSelected(true);
                img_Done.setSelected(false);
                list_style.setVisibility(View.GONE);
                list_color.setVisibility(View.VISIBLE);
            }
        });
        img_Done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Text that is empty or only whitespace is rejected with a toast and nothing is
                // saved.
                if (txt_style.getText() != null && txt_style.getText().toString().trim().length() > 0) {
                    // The bitmap is 50 px larger than the preview in each direction; for example,
                    // a 200x60 view gives 250x110. The view is drawn at the origin, so the extra
                    // strip on the right and bottom stays transparent.
                    Bitmap b = Bitmap.createBitmap(txt_style.getWidth() + 50, txt_style.getHeight() + 50, Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(b);
                    txt_style.draw(c);
                    // Returns "" when writing fails, and that empty path is still put into the
                    // result.
                    String bmpPath = saveTextBitmap(b);
                    Text myText = new Text();
                    myText.setBmpPath(bmpPath);
                    myText.setText(txt_style.getText().toString());
                    myText.setColor(SelectColor);
                    myText.setBm(b);
                    myText.setTf(SelectTypeface);
                    // The positions are copied before the reset below sets them back to 0.
                    myText.setSelectTypefacePosition(TextOptionFragmentAct.this.selectTypefacePosition);
                    myText.setSelectColorPosition(TextOptionFragmentAct.this.selectColorPosition);
                    // No position set yet: fall back to the default placement
                    if (x == 0 && y == 0 && Trans_x == 0 && Trans_y == 0) {
                        x = 300;
                        y = 300;
                        Trans_x = 300;
                        Trans_y = 300;
                    }
                    myText.setY(y);
                    myText.setX(x);
                    myText.setTransX(Trans_x);
                    myText.setTransY(Trans_y);
                    myText.setPivotX(Pivot_x);
                    myText.setPivotY(Pivot_y);
                    myText.setScaleX(scale_x);
                    myText.setScaleY(scale_y);
                    myText.setRotation(rotation);
                    // Clears the preview and resets both positions to 0, refreshing the grids so
                    // each highlight returns to the first cell.
                    edit_text.setText("");
                    txt_style.setTextColor(Color.BLUE);
                    txt_style.setTypeface(SelectTypeface);
                    selectTypefacePosition = 0;
                    selectColorPosition = 0;
                    adapter.notifyDataSetChanged();
                    c_adapter.notifyDataSetChanged();

                    // Reuses the launching intent as the result, adding the saved PNG path under
                    // "Path".
                    Intent i=getIntent();
                    i.putExtra("Path",bmpPath);
                    setResult(RESULT_OK,i);
                    finish();

                } else {
                    Toast.makeText(TextOptionFragmentAct.this, "Please enter text", Toast.LENGTH_LONG).show();
                }
            }
        });

        adapter = new ItemListAdapter(TextOptionFragmentAct.this, data);
        list_style.setAdapter(adapter);
        list_style.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, final int position,
                                    long id) {
                // setSelect updates selectTypefacePosition; the typeface is loaded from its file
                // again on every click rather than cached.
                adapter.setSelect(position);
                String Caption = data.get(position).getCaption();
                SelectTypeface = Typeface.createFromFile("/data/data/" + getPackageName() + "/fonts/" + Caption);
                txt_style.setTypeface(SelectTypeface);
                }
        });

        c_adapter = new CustomColorGridAdapter(TextOptionFragmentAct.this);
        list_color.setAdapter(c_adapter);
        list_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, final int position,
                                    long id) {
                c_adapter.setSelect(position);
                // The empty palette entry opens ColorPickerDialog, seeded with the current
                // SelectColor. Its callback sets the colour later, after the dialog closes.
                String Caption = mTextColor[position];
                if (!Caption.equals("")) {
                    int color = Color.parseColor(mTextColor[position]);
                    SelectColor = color;
                    txt_style.setTextColor(color);
                } else {
                    new ColorPickerDialog(TextOptionFragmentAct.this, SelectColor, new ColorPickerDialog.OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int color) {
                            SelectColor = color;
                            txt_style.setTextColor(color);
                        }
                    }).show();
                }
            }
        });
    }
    /**
     * Writes the bitmap as a PNG named "<millis>-original.png" into the app's private files, then
     * resolves that file to a path through FileUtil.getPath. Returns "" if b is null or the write
     * throws.
     */
    public String saveTextBitmap(Bitmap b) {
        String path = "";
        if (b != null) {
            String bitmapFileName = System.currentTimeMillis() + "-original.png";
            FileOutputStream fos;
            try {
                fos = getApplicationContext().openFileOutput(bitmapFileName, Context.MODE_PRIVATE);
                // The quality argument is ignored for PNG, which is lossless.
                b.compress(Bitmap.CompressFormat.PNG, 100, fos);
                // The stream is closed before the file is looked up again by name.
                fos.close();
                File file = getApplicationContext().getFileStreamPath(bitmapFileName);
                Uri fileuri = Uri.fromFile(file);
                path = FileUtil.getPath(TextOptionFragmentAct.this, fileuri);
                Log.e("bmptemp", path);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }
    /**
     * Replaces txt. Once onCreate has run, so that edit_text is non-null, it also pushes the
     * Text's typeface, text, colour, selected positions and transform into the views and fields.
     */
    public void setText(Text myText) {
        this.txt = myText;
        Log.e("getText", "getText : " + myText.getText());
        if (edit_text != null) {
            // A null typeface falls back to the first font file.
            if (myText.getTf() != null) {
                txt_style.setTypeface(myText.getTf());
            } else {
                SelectTypeface = Typeface.createFromFile("/data/data/" + getPackageName() + "/fonts/" + data.get(0).getCaption());
                txt_style.setTypeface(SelectTypeface);
            }
            // Setting the edit text fires the watcher, which also updates txt_style's text.
            edit_text.setText(myText.getText());
            txt_style.setTextColor(myText.getColor());
            selectColorPosition = myText.getSelectColorPosition();
            selectTypefacePosition = myText.getSelectTypefacePosition();
            rotation = myText.getRotation();
            x = myText.getX();
            y = myText.getY();
            scale_y = myText.getScaleY();
            scale_x = myText.getScaleX();
            Pivot_x = myText.getPivotX();
            Pivot_y = myText.getPivotY();
            Trans_x = myText.getTransX();
            Trans_y = myText.getTransY();
            // Refreshes both grids so their highlights follow the restored positions.
            adapter.notifyDataSetChanged();
            c_adapter.notifyDataSetChanged();
        }
    }
    /**
     * Fills the font grid from the shared list. getView sets only each row's colour, typeface and
     * selected state, not its text.
     */
    public class ItemListAdapter extends BaseAdapter {

        List<Item> items;
        Context mContext;
        private LayoutInflater li;

        /**
         * Writes the outer activity's field, which getView compares against each position.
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

        public ItemListAdapter(Context context, List<Item> items) {
            this.items = items;
            mContext = context;
            li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated with a null parent, so root layout parameters from the row XML are not
                // applied.
                convertView = li.inflate(R.layout.row_style, null);
                holder.caption = (TextView) convertView.findViewById(R.id.font_style);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String Caption = items.get(position).getCaption();
            holder.caption.setTextColor(Color.WHITE);
            // Creates a Typeface from its file on every getView call, including when a recycled
            // row is reused.
            Typeface font = Typeface.createFromFile("/data/data/" + getPackageName() + "/fonts/" + Caption);
            holder.caption.setTypeface(font);
            if (position == selectTypefacePosition) {
                holder.caption.setSelected(true);
            } else {
                holder.caption.setSelected(false);
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            TextView caption;
        }
    }

    /**
     * Backs the colour grid with mTextColor, one cell per entry.
     */
    private class CustomColorGridAdapter extends BaseAdapter {

        private LayoutInflater li;

        private CustomColorGridAdapter(Context context) {
            li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mTextColor.length;
        }

        @Override
        public Object getItem(int position) {
            return mTextColor[position];
        }

        @Override
        public long getItemId(int position) {
            // Returns 0 for every position; clicks are resolved by position, not by id.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ColorViewHolder holder;
            if (convertView == null) {
                convertView = li.inflate(R.layout.row_color, null);
                holder = new ColorViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ColorViewHolder) convertView.getTag();
            }
            String Caption = mTextColor[position];
            // A hex entry fills the circle with that colour; the empty entry shows the picker
            // drawable instead.
            if (!Caption.equals("")) {
                holder.caption.setColor(Color.parseColor(mTextColor[position]));
            } else {
                holder.caption.setBackgroundResource(R.drawable.color_pickr);
            }
            // The selected state of the outer layout marks the chosen cell.
            if (position == selectColorPosition) {
                holder.rel_view.setSelected(true);
            } else {
                holder.rel_view.setSelected(false);
            }
            return convertView;
        }

        public void setSelect(int position) {
            selectColorPosition = position;
            notifyDataSetChanged();
        }

        private class ColorViewHolder {
            public CircularColorView caption;
            public RelativeLayout rel_view;

            public ColorViewHolder(View base) {
                caption = (CircularColorView) base.findViewById(R.id.font_color);
                rel_view = (RelativeLayout) base.findViewById(R.id.rel_view);
            }
        }
    }

    /**
     * Each non-empty entry is parsed with Color.parseColor. The last, empty entry stands for the
     * custom picker, and index 0 is the default colour, so the order matters.
     */
    String[] mTextColor = {"#0000FF", "#FF0000", "#00FF00", "#6b0202", "#000000", "#00A64E", "#12C2A5", "#28C310", "#CFE018", "#E26C15", "#148BDB", ""};
}
