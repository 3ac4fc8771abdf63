/*
 * ViewPager adapter that shows one page image per position, taking the page set from the
 * quran_page preference in the quranapp store. instantiateItem maps the position to an image file
 * number and inflates the page layout. It then mirrors the image and the button holder, applies
 * the stored vertical offset and the dark theme tint, and calls ayetBtns to overlay transparent
 * buttons built from the set's coordinates.db. The image view's width and height are saved as w
 * and h after its first layout, and ayetBtns passes them to CoordinateFixer when sizing the
 * buttons. btnHolder and myHolder are fields that each instantiateItem overwrites, so ayetBtns
 * works on the page most recently built.
 */
package com.quanezo.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.quanezo.qurankerim.CoordinateFixer;
import com.quanezo.qurankerim.Main;
import com.quanezo.qurankerim.R;

import java.io.File;

public class QuranPageAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private RelativeLayout myHolder, btnHolder;

    public QuranPageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // salitiny yaqutidin alamiz
        SharedPreferences sharedPreferences = context.getSharedPreferences("quranapp", Context.MODE_PRIVATE);
        String quranPage = sharedPreferences.getString("quran_page", null);

        int pageNo = 0;

        // Page counts per set are page_medine 604, page_pakistan 610 and page_diyanet 605, and any
        // other value gives 0 pages. The quran_page preference has to be set before the pager asks
        // for a count, because equals is called on it.
        if (quranPage.equals("page_medine")){
            pageNo = 604;
        }else if (quranPage.equals("page_pakistan")){
            pageNo = 610;
        }else if (quranPage.equals("page_diyanet")){
            pageNo = 605;
        }

        // return the number of images
        return pageNo;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {

        SharedPreferences theme = context.getSharedPreferences("theme", Context.MODE_PRIVATE);
        String myTheme = theme.getString("selected_theme", null);

        SharedPreferences quranAppPrefs = context.getSharedPreferences("quranapp", Context.MODE_PRIVATE);
        String page_id = quranAppPrefs.getString("quran_page",null);
        // y is stored as a string and parsed as a float for myHolder's vertical position, so it
        // has to be set before any page is built.
        final String y = quranAppPrefs.getString("y",null);

        File imagePath = null;

        // The file number depends on the set. Medine uses position+1 (position 0 → p1.png),
        // pakistan uses position+2 (position 0 → p2.png) and diyanet uses the position itself
        // (position 0 → p0.png). The same offsets are passed to ayetBtns below, so the buttons
        // match the image.
        if (page_id.equals("page_medine")){
            imagePath = new File(context.getExternalFilesDir(null).toString()+"/"+page_id+"/p"+(position+1)+".png");
        }else if (page_id.equals("page_pakistan")){
            imagePath = new File(context.getExternalFilesDir(null).toString()+"/"+page_id+"/p"+(position+2)+".png");
        }else if (page_id.equals("page_diyanet")){
            imagePath = new File(context.getExternalFilesDir(null).toString()+"/"+page_id+"/p"+position+".png");
        }


        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View imageLayout = inflater.inflate(R.layout.quran_page, container, false);

        btnHolder = imageLayout.findViewById(R.id.buttonHolder);
        myHolder = imageLayout.findViewById(R.id.myHolder);
        final ImageView quranPage = imageLayout.findViewById(R.id.quran);

        // A 180 degree rotation around Y mirrors each view horizontally, and the image and the
        // button overlay get the same rotation.
        quranPage.setRotationY(180);
        btnHolder.setRotationY(180);

        myHolder.setY(Float.parseFloat(y));

        // The dark theme tints the page with colorThemeLight and makes it partly transparent,
        // while any other theme leaves the image untouched. selected_theme has to be set, because
        // equals is called on it.
        if (myTheme.equals("dark")){
            quranPage.setColorFilter(context.getResources().getColor(R.color.colorThemeLight));
            quranPage.setAlpha(0.8f); // 0 : Transparent. 1: Opaque
        }

        quranPage.setImageURI(Uri.fromFile(imagePath));

        // ayetBtns fills btnHolder, which at this point is the holder of the layout inflated
        // above.
        if (page_id.equals("page_medine")){
            ayetBtns(position+1);
        }else if (page_id.equals("page_pakistan")){
            ayetBtns(position+2);
        }else if (page_id.equals("page_diyanet")){
            ayetBtns(position);
        }

        quranPage.post(new Runnable()
        {
            @Override
            public void run()
            {
                // runs once the image view has been laid out, storing its size if none is stored yet
                if (quranAppPrefs.getString("w",null) == null){
                    SharedPreferences.Editor editor = quranAppPrefs.edit();
                    editor.putString("w", ""+quranPage.getWidth());
                    editor.putString("h", ""+quranPage.getHeight());
                    editor.apply();
                }
            }
        });

        container.addView(imageLayout);

        return imageLayout;
    }

    /**
     * Rebuilds the overlay for pageNo. It clears btnHolder, opens the set's coordinates.db and
     * adds one button per glyphs row whose page_number equals pageNo. Each button's size and
     * margins come from CoordinateFixer, using the row's x, xmax, y and ymax and the stored w and
     * h strings.
     */
    public void ayetBtns(int pageNo){
        btnHolder.removeAllViews();

        SharedPreferences quranAppPrefs = context.getSharedPreferences("quranapp", Context.MODE_PRIVATE);
        String page_id = quranAppPrefs.getString("quran_page",null);
        String w = quranAppPrefs.getString("w",null);
        String h = quranAppPrefs.getString("h",null);

        // The database is opened and closed again on every call, so once for each page built.
        SQLiteDatabase dbCoord = SQLiteDatabase.openOrCreateDatabase(new File(context.getExternalFilesDir(null), (page_id + "/coordinates.db")), null);

        // pageNo is an int, so concatenating it into the SQL only ever adds a number.
        String sql = "SELECT * FROM glyphs WHERE page_number = "+pageNo;

        Cursor crs = dbCoord.rawQuery(sql, null);

        // With no matching rows the cursor is already after the last row, so the loop adds no
        // buttons.
        crs.moveToFirst();
        while (!crs.isAfterLast()) {
            int x=crs.getInt(crs.getColumnIndex("x"));
            int xmax=crs.getInt(crs.getColumnIndex("xmax"));
            int y=crs.getInt(crs.getColumnIndex("y"));
            int ymax=crs.getInt(crs.getColumnIndex("ymax"));

            int btnWidth = CoordinateFixer.getNewWidth(x,xmax,w);
            int btnHeight = CoordinateFixer.getNewHeight(y,ymax,h);
            int marginLeft = CoordinateFixer.getNewX(x, w);
            int marginTop = CoordinateFixer.getNewY(y, h);

            final String ayet_id=crs.getString(crs.getColumnIndex("ayah_number"));
            final String sure_id=crs.getString(crs.getColumnIndex("sura_number"));

            // The explicit height and width set just below replace MATCH_PARENT, which serves only
            // as a starting value.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Anchors the button to the parent's left edge so the margins place it.
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

            lp.height = btnHeight;
            lp.width = btnWidth;
            lp.leftMargin = marginLeft;
            lp.topMargin = marginTop;

            final Button button = new Button(context);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setAlpha(.4f);

            // Removing the state list animator turns off the default press elevation animation on
            // the button.
            button.setStateListAnimator( null );

            // The tag packs both ids as sure-ayet, for example "2-255", and the long-click handler
            // splits it back apart on '-'.
            button.setTag(sure_id+"-"+ayet_id);

            button.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Example: the tag "2-255" gives sureId 2 and ayetId 255. The context must be
                    // a Main, or the casts below throw ClassCastException.
                    String[] s = button.getTag().toString().split("-");
                    int sureId = Integer.parseInt(s[0]);
                    int ayetId = Integer.parseInt(s[1]);

                    ((Main) context).ayetMenus(sureId, ayetId);
                    ((Main) context).singleBtn(sureId, ayetId);

                    Log.d("ZXC", "onLongClick: "+sureId+":"+ayetId);
                    // Returning false leaves the long press unconsumed, so the button can still
                    // deliver a regular click when the finger is lifted.
                    return false;
                }
            });
            btnHolder.addView(button, lp);

            crs.moveToNext();
        }
        crs.close();
        dbCoord.close();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
