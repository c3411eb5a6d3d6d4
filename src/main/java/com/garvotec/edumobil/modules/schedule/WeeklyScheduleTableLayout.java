/*
 * Builds a weekly timetable from four tables in a RelativeLayout: corner A, period header row B
 * (scrolls horizontally), weekday column C (scrolls vertically) and lesson grid D (scrolls both
 * ways). The constructor does all the work once, in a fixed order: it creates, nests and places
 * the views, fills A and B, matches their heights, and measures each header cell into
 * headerCellsWidth. It then builds one C row and one D row per ScheduleList, sized from those
 * widths, and matches each pair's height. The two inner scroll classes copy offsets so B and C
 * follow D.
 */
package com.garvotec.edumobil.modules.schedule;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.UserType;

import java.util.ArrayList;

/**
 * Haftalık Ders Programını tablo olarak gösterir
 */
public class WeeklyScheduleTableLayout extends RelativeLayout {

    /**
     * Index 0 is the blank corner label and 1 to 12 are lesson periods. The spaces matter:
     * getTableRowHeaderCellWidth measures each rendered label, and those widths become the widths
     * of the weekday column and every lesson column.
     */
    String[] headers = {
            "                   ",
            "         1         ",
            "         2         ",
            "         3         ",
            "         4         ",
            "         5         ",
            "         6         ",
            "         7         ",
            "         8         ",
            "         9         ",
            "         10        ",
            "         11        ",
            "         12        "};

    /**
     * Pixel widths aligned with headers: index 0 is the corner cell, reused for C, and 1 to 12 are
     * period cells, reused for D columns. All zero until getTableRowHeaderCellWidth runs, so it
     * must run before the body rows are built.
     */
    int[] headerCellsWidth = new int[headers.length];

    Context context;

    /**
     * A is the fixed corner, B the period header, C the weekday column and D the lesson grid.
     */
    TableLayout tableA, tableB, tableC, tableD;
    /**
     * scrollViewD wraps horizontalScrollViewD, so the grid scrolls in both directions while B
     * follows horizontally and C follows vertically.
     */
    HorizontalScrollView horizontalScrollViewB, horizontalScrollViewD;
    ScrollView scrollViewC, scrollViewD;

    AppCompatActivity mActivity;

    private ArrayList<ScheduleList> mScheduleList;

    /**
     * Only UserProfileType is read, to choose between the parent layout and the layout for other
     * users.
     */
    UserProfile profile;

    public WeeklyScheduleTableLayout(Context context, AppCompatActivity activity, ArrayList<ScheduleList> scheduleList) {
        super(context);
        this.context = context;
        mActivity = activity;
        this.mScheduleList = scheduleList;

        // The profile must be loaded before any row is built, since headerTextView and the D cells
        // read profile.UserProfileType.
        SharedPreferences preferences = activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        profile = BusinessManager.GetUserProfile(preferences);

        initComponents();
        setComponentsId();
        setScrollViewAndHorizontalScrollViewTag();

        // Each table goes inside its scroller; D's table sits in a horizontal scroller, which sits
        // in a vertical one.
        horizontalScrollViewB.addView(tableB);

        scrollViewC.addView(tableC);

        scrollViewD.addView(horizontalScrollViewD);
        horizontalScrollViewD.addView(tableD);

        // Placement uses the ids from setComponentsId, so that call has to come first.
        addComponentToMainLayout();
        this.setBackgroundColor(Color.parseColor("#CFD8DC"));

        // Order matters from here: the header rows must exist before they are measured, widths
        // must be measured before C and D cells are sized from them, and the body rows must exist
        // before their heights are matched.
        addTableRowToTableA();
        addTableRowToTableB();
        resizeHeaderHeight();
        getTableRowHeaderCellWidth();
        generateTableC_AndTableD();
        resizeBodyTableRowHeight();
    }

    /**
     * Layoutların tanımamlandığı kısım
     */
    private void initComponents() {
        tableA = new TableLayout(context);

        tableB = new TableLayout(context);
        tableC = new TableLayout(context);

        tableD = new TableLayout(context);

        horizontalScrollViewB = new MyHorizontalScrollView(context);

        horizontalScrollViewD = new MyHorizontalScrollView(context);

        scrollViewC = new MyScrollView(context);
        scrollViewD = new MyScrollView(context);

        tableA.setBackgroundColor(Color.GREEN);
        horizontalScrollViewB.setBackgroundColor(Color.GRAY);
    }

    private void setComponentsId() {
        // These ids are the anchors for the RIGHT_OF and BELOW rules in addComponentToMainLayout.
        tableA.setId(1);
        horizontalScrollViewB.setId(2);
        scrollViewC.setId(3);
        scrollViewD.setId(4);
    }

    private void setScrollViewAndHorizontalScrollViewTag() {
        // The scroll subclasses compare these exact strings, ignoring case, to pick the partner to
        // move. onScrollChanged calls equalsIgnoreCase on getTag(), so a view without a tag would
        // throw NullPointerException on its first scroll.
        horizontalScrollViewB.setTag("horizontal scroll view b");
        horizontalScrollViewD.setTag("horizontal scroll view d");
        scrollViewC.setTag("scroll view c");
        scrollViewD.setTag("scroll view d");
    }

    private void addComponentToMainLayout() {
        // Resulting grid: A at top-left with no rules, B to A's right, C below A, and D right of C
        // and below B. D's top-left corner therefore meets the end of both the header row and the
        // weekday column.
        RelativeLayout.LayoutParams componentBParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        componentBParam.addRule(RIGHT_OF, tableA.getId());

        RelativeLayout.LayoutParams componentCParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        componentCParam.addRule(BELOW, tableA.getId());

        RelativeLayout.LayoutParams componentDParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        componentDParam.addRule(RIGHT_OF, scrollViewC.getId());
        componentDParam.addRule(BELOW, horizontalScrollViewB.getId());

        addView(tableA);
        addView(horizontalScrollViewB, componentBParam);
        addView(scrollViewC, componentCParam);
        addView(scrollViewD, componentDParam);
    }

    /**
     * Table Layout A için görünüm oluşturur
     */
    private void addTableRowToTableA() {
        tableA.addView(componentATableRow());
    }

    /**
     * Table Layout B için görünüm oluşturur
     */
    private void addTableRowToTableB() {
        tableB.addView(componentBTableRow());
    }

    /**
     * One blank header cell whose measured width later sets the width of the weekday column.
     */
    TableRow componentATableRow() {
        TableRow row = new TableRow(context);

        row.addView(headerTextView(headers[0]));

        return row;
    }

    TableRow componentBTableRow() {
        TableRow row = new TableRow(context);

        int numCols = headers.length;

        // One params object is shared by every header cell. The 2px left margin matches the left
        // margin of D cells, so header and grid columns stay aligned.
        TableRow.LayoutParams p = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
        p.setMargins(2, 0, 0, 0);

        // Starts at headers[1], since headers[0] belongs to table A, so B holds headers.length - 1
        // = 12 cells.
        for (int i = 0; i < numCols - 1; i++) {
            TextView textView = headerTextView(headers[i + 1]);
            textView.setLayoutParams(p);
            row.addView(textView);
        }

        return row;
    }

    private void generateTableC_AndTableD() {
        Log.e("debug","generateTableC_AndTableD is called ");
        for (int value : headerCellsWidth) Log.v("TableMainLayout.java",value+"");
        // Each entry adds exactly one row to C and one to D at the same index, which
        // resizeBodyTableRowHeight relies on when it pairs rows by position. An empty list leaves
        // both tables with no rows.
        for (ScheduleList schedule: mScheduleList) {
            TableRow tableRowC = tableRowForTableC(schedule);
            TableRow tableRowD = tableRowForTableD(schedule);
            // The black row background shows through the cells' 2px margins and draws the grid
            // lines.
            tableRowC.setBackgroundColor(Color.BLACK);
            tableRowD.setBackgroundColor(Color.BLACK);
            tableC.addView(tableRowC);
            tableD.addView(tableRowD);
        }
    }

    TableRow tableRowForTableC(ScheduleList schedule){
        // Width index 0 keeps the weekday cell as wide as the corner cell above it. The 2px top
        // margin matches the D cells, so row separators line up across the two tables.
        TableRow.LayoutParams rowBodyTableLayoutParams = new TableRow.LayoutParams(headerCellsWidth[0], TableRow.LayoutParams.MATCH_PARENT);
        rowBodyTableLayoutParams.setMargins(0, 2, 0, 0);

        TableRow row = new TableRow(context);
        TextView textView = bodyTextView(schedule.weekDay);

        Typeface gothamrounedMedium = Typeface.createFromAsset(mActivity.getAssets(), "fonts/gothamrounded_medium.otf");
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setTypeface(gothamrounedMedium);
        textView.setTextSize(11);
        row.addView(textView, rowBodyTableLayoutParams);

        return row;
    }

    TableRow tableRowForTableD(ScheduleList schedule){
        TableRow row = new TableRow(context);
        // bu loop ile row üreterek verilerin atanacağı column sayısı belirleniyor
        int nColumnSize = ((TableRow) tableB.getChildAt(0)).getChildCount();

        // The three arrays are index-aligned by period: index 0 is period 1. nColumnSize is 12,
        // the arrays' length, so headerCellsWidth[i + 1] reaches index 12 at most.
        String[] courseNameArray = new String[]{schedule.courseOneName, schedule.courseTwoName, schedule.courseThreeName, schedule.courseFourName,
                schedule.courseFiveName, schedule.courseSixName, schedule.courseSevenName, schedule.courseEightName, schedule.courseNineName,
                schedule.courseTenName, schedule.courseElevenName, schedule.courseTwelveName};

        String[] courseNumberArray = new String[]{schedule.courseOneDetail, schedule.courseTwoDetail, schedule.courseThreeDetail, schedule.courseFourDetail,
                schedule.courseFiveDetail, schedule.courseSixDetail, schedule.courseSevenDetail, schedule.courseEightDetail, schedule.courseNineDetail,
                schedule.courseTenDetail, schedule.courseElevenDetail, schedule.courseTwelveDetail};

        String[] courseTeacherArray = new String[]{schedule.courseOneTeacher, schedule.courseTwoTeacher, schedule.courseThreeTeacher, schedule.courseFourTeacher,
                schedule.courseFiveTeacher, schedule.courseSixTeacher, schedule.courseSevenTeacher, schedule.courseEightTeacher, schedule.courseNineTeacher,
                schedule.courseTenTeacher, schedule.courseElevenTeacher, schedule.courseTwelveTeacher};

        for (int i = 0; i < nColumnSize; i++) {
            try {
                TableRow.LayoutParams rowBodyTableLayoutParams = new TableRow.LayoutParams(headerCellsWidth[i + 1], TableRow.LayoutParams.MATCH_PARENT);
                rowBodyTableLayoutParams.setMargins(2, 2, 0, 0);

                // Parents see the lesson name and the teacher in one plain cell, split by a blank
                // line. Other users see the detail value in bold above the lesson name.
                if (profile.UserProfileType == UserType.USER_PARENT) {
                    String courseText = "";
                    String courseDetail = "";

                    // A value is blanked when it is null or contains the text "null" anywhere.
                    // Example: name "Math" with a null teacher gives "Math\n\n".
                    if (courseNameArray[i] != null && !courseNameArray[i].contains("null")) {
                        courseText = courseNameArray[i];
                    }

                    if (courseTeacherArray[i] != null && !courseTeacherArray[i].contains("null")) {
                        courseDetail = courseTeacherArray[i];
                    }

                    courseText = courseText.concat("\n\n").concat(courseDetail);
                    TextView bodyTextView = bodyTextViewForTableD(courseText);
                    row.addView(bodyTextView, rowBodyTableLayoutParams);
                } else {
                    TextView bodyTextView = null;
                    // The two-line cell is used only when both name and detail are non-null. If
                    // either one is null the cell is empty, even when the other has text.
                    if (courseNameArray[i] != null && courseNumberArray[i] != null) {
                        String courseText = "";
                        if (!courseNameArray[i].contains("null")) {
                            courseText = courseNameArray[i];
                        }

                        String courseNumber = "";
                        if (!courseNumberArray[i].contains("null")) {
                            courseNumber = courseNumberArray[i];
                        }

                        // courseText is passed as s and courseNumber as v, so the cell shows the
                        // detail in bold on top, then the name.
                        bodyTextView = bodyTextViewForTableD(courseText, courseNumber);
                    } else {
                        bodyTextView = bodyTextViewForTableD("");
                    }

                    row.addView(bodyTextView, rowBodyTableLayoutParams);
                }

            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        return row;
    }

    /**
     * Veri içeren textView
     */
    TextView bodyTextView(String value) {
        TextView v = new TextView(context);
        v.setBackgroundColor(Color.parseColor("#CFD8DC"));

        v.setText(value);

        Typeface gothamrounedMedium = Typeface.createFromAsset(mActivity.getAssets(), "fonts/gothamrounded_medium.otf");
        v.setTypeface(v.getTypeface(), Typeface.BOLD);
        v.setTypeface(gothamrounedMedium);
        v.setTextSize(11);

        v.setGravity(Gravity.CENTER);
        // The 90px top and bottom padding is shared with the D cells, so C and D rows start out
        // close in height before they are matched.
        v.setPadding(5, 90, 5, 90);
        return v;
    }

    /**
     * TableD için veri içeren textView
     */
    TextView bodyTextViewForTableD(String value) {
        TextView v = new TextView(context);
        // Same as bodyTextView except for the lighter background, which sets grid cells apart from
        // the weekday column.
        v.setBackgroundColor(Color.parseColor("#ECEFF1"));

        v.setText(value);

        Typeface gothamrounedMedium = Typeface.createFromAsset(mActivity.getAssets(), "fonts/gothamrounded_medium.otf");
        v.setTypeface(v.getTypeface(), Typeface.BOLD);
        v.setTypeface(gothamrounedMedium);
        v.setTextSize(11);

        v.setGravity(Gravity.CENTER);
        v.setPadding(5, 90, 5, 90);
        return v;
    }

    /**
     * Veri içeren textView (ders adı: oda numarası ya da ders adı: öğretmen bilgisi)
     */
    TextView bodyTextView(String s, String v) {
        TextView valueTV = new TextView(context);
        // Text is v in bold, then s on the next line; the bold span covers exactly v's characters.
        // Example: v="101" and s="Math" give "101\nMath" with "101" bold. Parents get no
        // horizontal padding.
        SpannableString spanString = new SpannableString(v + "\n" + s);
        spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, v.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        valueTV.setBackgroundColor(Color.parseColor("#CFD8DC"));
        valueTV.setText(spanString);
        valueTV.setGravity(Gravity.CENTER);
        valueTV.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/gothamrounded_book.otf"));
        if (profile.UserProfileType == UserType.USER_PARENT) {
            valueTV.setPadding(0, 90, 0, 90);
        } else {
            valueTV.setPadding(5, 90, 5, 90);
        }
        return valueTV;
    }

    /**
     * TableD için veri içeren textView
     */
    TextView bodyTextViewForTableD(String s, String v) {
        TextView valueTV = new TextView(context);
        SpannableString spanString = new SpannableString(v + "\n" + s);
        // Same layout as the two-argument bodyTextView, on the grid background. The span end
        // v.length() needs v to be non-null, and the caller ensures this.
        spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, v.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        valueTV.setBackgroundColor(Color.parseColor("#ECEFF1"));
        valueTV.setText(spanString);
        valueTV.setGravity(Gravity.CENTER);
        valueTV.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/gothamrounded_book.otf"));
        if (profile.UserProfileType == UserType.USER_PARENT) {
            valueTV.setPadding(0, 90, 0, 90);
        } else {
            valueTV.setPadding(5, 90, 5, 90);
        }
        return valueTV;
    }

    /**
     * header textView
     * Yalnızca ders saati ve birinci saaate hizalamak için kullanılıyor
     */
    TextView headerTextView(String s) {
        TextView tv = new TextView(context);
        tv.setBackgroundColor(Color.parseColor("#CFD8DC"));
        tv.setText(s);
        tv.setGravity(Gravity.CENTER);
        Typeface gothamrounedMedium = Typeface.createFromAsset(mActivity.getAssets(), "fonts/gothamrounded_medium.otf");
        tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        tv.setTypeface(gothamrounedMedium);

        // Parents get 40px horizontal padding instead of 20. This widens every header cell and,
        // through headerCellsWidth, every column of C and D.
        if (profile.UserProfileType == UserType.USER_PARENT) {
            tv.setPadding(40, 40, 40, 40);
        } else {
            tv.setPadding(20, 40, 20, 40);
        }
        return tv;
    }

    /**
     * Kısa olan header satırının yüksekliğini uzun olanınkine eşitler
     */
    void resizeHeaderHeight() {
        // Measures both header rows and stretches the shorter one. Example: with A at 60px and B
        // at 80px, A is picked and its cell set to 80. On a tie, B is chosen and set to its own
        // height, so nothing changes.
        TableRow tableRowA = (TableRow) tableA.getChildAt(0);
        TableRow tableRowB = (TableRow) tableB.getChildAt(0);

        int rowAHeight = viewHeight(tableRowA);
        int rowBHeight = viewHeight(tableRowB);

        TableRow tableRow = rowAHeight < rowBHeight ? tableRowA : tableRowB;

        matchLayoutHeight(tableRow, rowAHeight > rowBHeight ? rowAHeight : rowBHeight);
    }

    void getTableRowHeaderCellWidth() {
        // sum is 1 + 12 = 13, equal to headerCellsWidth.length; the loop writes one entry per
        // header cell, so the cell count must not exceed the array.
        int tableACellSize = ((TableRow) tableA.getChildAt(0)).getChildCount();
        int tableBCellSize = ((TableRow) tableB.getChildAt(0)).getChildCount();
        int sum = tableACellSize + tableBCellSize;

        for (int i = 0; i < sum; i++) {
            // Index 0 comes from A's only cell and index i > 0 from B's cell i - 1, so
            // headerCellsWidth[i] matches headers[i]. Widths are the natural text plus padding,
            // without margins.
            if (i == 0) {
                headerCellsWidth[i] = viewWidth(((TableRow) tableA.getChildAt(0))
                        .getChildAt(i));
            } else {
                headerCellsWidth[i] = viewWidth(((TableRow) tableB.getChildAt(0))
                        .getChildAt(i - 1));
            }
        }
    }

    /**
     * TableC ve TableD satırlarının yüksekliklerini birbirine eşitler
     */
    void resizeBodyTableRowHeight() {
        // Pairs row x of C with row x of D and stretches the shorter to the taller's measured
        // height.
        int tableCRowCount = tableC.getChildCount();

        for (int x = 0; x < tableCRowCount; x++) {
            TableRow tableCRow = (TableRow) tableC.getChildAt(x);
            TableRow tableDRow = (TableRow) tableD.getChildAt(x);
            int tableCRowHeight = viewHeight(tableCRow);
            int tableDRowHeight = viewHeight(tableDRow);

            TableRow tableRow = tableCRowHeight < tableDRowHeight ? tableCRow : tableDRow;
            matchLayoutHeight(tableRow, tableCRowHeight > tableDRowHeight ? tableCRowHeight : tableDRowHeight);
        }
    }

    /**
     * Mevcut row yüksekliğini en yüksek veri içeren textviewın yüksekliğine eşitler
     */
    private void matchLayoutHeight(TableRow tableRow, int height) {


        // Only LayoutParams.height changes, before the first layout pass, so the new size takes
        // effect when the tables are laid out. Margins are subtracted so cell plus margins fills
        // the target: a C cell with a 2px top margin and a target of 200 gets height 198.
        int tvCount = tableRow.getChildCount();

        if (tvCount == 1) {
            View view = tableRow.getChildAt(0);
            TableRow.LayoutParams params = (TableRow.LayoutParams) view.getLayoutParams();
            int viewHeight = height - (params.bottomMargin + params.topMargin);
            params.height = viewHeight;
            return;
        }

        // In a row with several cells, only the first cell that is not the tallest gets the fixed
        // height, and then the loop stops. A row wraps its tallest child, so one cell at the
        // target height is enough to raise it. A row with no cells is left unchanged.
        for (int i = 0; i < tvCount; i++) {
            View view = tableRow.getChildAt(i);
            TableRow.LayoutParams params = (TableRow.LayoutParams) view
                    .getLayoutParams();

            if (!isTheHeighestLayout(tableRow, i)) {
                int viewHeight = height - (params.bottomMargin + params.topMargin);
                params.height = viewHeight;
                break;
            }
        }
    }

    /**
     * Re-measures every child on each call. It returns true only for the first child of strictly
     * greatest height; later children of equal height do not count. If every child measures 0, no
     * position qualifies and the result is false.
     */
    private boolean isTheHeighestLayout(TableRow tableRow, int layoutPosition) {
        boolean isHeighest = false;

        int layoutCount = tableRow.getChildCount();
        int heighestViewPosition = -1;
        int viewHeight = 0;
        for (int i = 0; i < layoutCount; i++) {
            View view = tableRow.getChildAt(i);
            int height = viewHeight(view);
            if (viewHeight < height) {
                heighestViewPosition = i;
                viewHeight = height;
            }
        }

        if (heighestViewPosition == layoutPosition)
            isHeighest = true;

        return isHeighest;
    }


    /**
     * view yüksekliğini döndürür
     */
    private int viewHeight(View view) {
        // UNSPECIFIED gives the natural size with no parent limit, which lets rows be compared
        // before any layout pass has run.
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        return view.getMeasuredHeight();
    }

    /**
     * view genişliğini döndürür
     */
    private int viewWidth(View view) {

        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }

    /**
     * Copies horizontal scrolling between header row B and grid D.
     */
    class MyHorizontalScrollView extends HorizontalScrollView {

        public MyHorizontalScrollView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            // B's tag drives D; any other tag drives B. The copied scrollTo fires the partner's
            // own onScrollChanged, which sends back the same offset. The echo stops there, because
            // scrolling to the current position reports no change.
            String tag = (String) getTag();
            if (tag.equalsIgnoreCase("horizontal scroll view b")) {
                horizontalScrollViewD.scrollTo(l, 0);
            } else {
                horizontalScrollViewB.scrollTo(l, 0);
            }
        }
    }

    class MyScrollView extends ScrollView {

        public MyScrollView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            // Same pairing vertically: C drives scrollViewD and any other tag drives C. Only t is
            // forwarded, keeping the two vertical offsets equal.
            String tag = (String) getTag();
            if (tag.equalsIgnoreCase("scroll view c")) {
                scrollViewD.scrollTo(0, t);
            } else {
                scrollViewC.scrollTo(0, t);
            }
        }
    }
}
