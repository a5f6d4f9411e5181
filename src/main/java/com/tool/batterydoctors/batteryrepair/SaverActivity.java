/*
 * Draws a map of battery cells, runs an animated scan over it, reports the flagged cells in a
 * dialog, then runs an animated fix over them. onCreate reads the cell count from "iosetting" if
 * the file at Constant.file exists; otherwise Start runs WriteSdcard, whose callback makes and
 * saves a count and builds the same state. Start posts mRunScan, which animates one cell per step
 * through setAnimScan, whose animation-end listener adds flagged indexes to arrCheck. The scan's
 * last step shows dialogChoose or dialogFix, and the Fix button posts mRunFix, which runs one
 * TimerCheck per arrCheck entry. Both passes share step, tvAnim and mHandler, so they must not
 * overlap.
 */
package com.tool.batterydoctors.batteryrepair;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.tool.batterydoctors.R;
import com.tool.batterydoctors.asynctask.WriteSdcard;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.tool.batterydoctors.ultils.CheckCell;
import com.tool.batterydoctors.ultils.Constant;
import com.tool.batterydoctors.ultils.FileOperations;
import com.tool.batterydoctors.ultils.SaveShare;
import com.tool.batterydoctors.view.CreateView;
import com.tool.batterydoctors.view.FlowLayout;
import com.tool.batterydoctors.view.ProgressLoading;

import java.io.File;
import java.util.ArrayList;

public class SaverActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout llTop;
    private TextView tvTitle;
    private Button btnStart;
    private FlowLayout flCellMap;
    /**
     * llFirst is the first-run panel shown when the file is missing, and llLoading is the view
     * handed to WriteSdcard.
     */
    private LinearLayout llFirst, llLoading, llStatus;
    private ProgressLoading prLoading;

    /**
     * Builds the cell TextViews into flCellMap through initCellMap.
     */
    private CreateView mCellMap;

    /**
     * Number of cells. It comes from "iosetting" or from CheckCell.randomCell, and it is the
     * denominator of every count and percentage in dialogChoose.
     */
    private int mCell;
    /**
     * Cell indexes reported as low charge, matched against the scanned cell's index in
     * setAnimScan.
     */
    private ArrayList<Integer> mCellLow;
    /**
     * Cell indexes reported as inactive. They are built from mCell and mCellLow and matched the
     * same way as mCellLow.
     */
    private ArrayList<Integer> mCellInactive;

    /**
     * Created with the activity on the main thread, so every scan and fix step posted here runs on
     * the UI thread.
     */
    Handler mHandler = new Handler();
    /**
     * Step index shared by mRunScan and mRunFix. Starting either pass resets it to 0, so only one
     * pass should run at a time.
     */
    int step = 0;
    /**
     * Cell views in map order. Position i is the cell that mCellLow and mCellInactive name by
     * index i.
     */
    private ArrayList<TextView> arrCellMap;
    /**
     * Indexes flagged during a scan, in the order their animations end. A cell in both lists is
     * added twice, and the fix pass then replays it twice.
     */
    private ArrayList<Integer> arrCheck;
    /**
     * The fix pass's running TimerCheck, cancelled on destroy.
     */
    private CountDownTimer timerCheck;
    private YoYo.YoYoString rope;
    /**
     * Last cell given an animation. TimerCheck.onFinish colours whichever cell this holds at that
     * moment.
     */
    TextView tvAnim;
    /**
     * Index of the cell passed to setAnimScan, set back by its animation listener before it is judged.
     */
    private int index;
    /**
     * Screen size in pixels. Each dialog's width is set to 85% of width.
     */
    int width, height;

    /**
     * Must run after setContentView, because findViewById searches the layout set there.
     */
    private void findViews() {
        llTop = (LinearLayout) findViewById(R.id.llTop);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        flCellMap = (FlowLayout) findViewById(R.id.flCellMap);
        llFirst = (LinearLayout) findViewById(R.id.llFirst);
        llLoading = (LinearLayout) findViewById(R.id.llLoading);
        prLoading = (ProgressLoading) findViewById(R.id.prLoading);
        llStatus = (LinearLayout) findViewById(R.id.llStatus);
        btnStart = (Button) findViewById(R.id.btnStart);
        btnStart.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saver);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        mCellMap = new CreateView(this);

        arrCheck = new ArrayList<>();
        findViews();
        Constant.getFormattedDate(0L);
        // Whether this file exists decides first run here and in onClick.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + Constant.file);
        if (file.exists()) {
            // After every "n" is removed, the text must be a decimal int, or parseInt throws
            // NumberFormatException.
            mCell = Integer.parseInt(new FileOperations().read("iosetting").replace("n", ""));
            // Both lists are built from mCell, so they must be built after it is read.
            mCellLow = CheckCell.randomLow(mCell);
            mCellInactive = CheckCell.randomInactive(mCell, mCellLow);
            // mRunScan reads arrCellMap, so it must be built here or in the WriteSdcard callback
            // before any scan.
            arrCellMap = mCellMap.initCellMap(flCellMap, mCell);
        } else {
            llFirst.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Start is the only view that registers this listener.
        if (v == btnStart) {
            File file = new File(Environment.getExternalStorageDirectory().getPath() + Constant.file);
            if (!file.exists()) {
                llFirst.setVisibility(View.GONE);
                // First run. The callback ignores its flag and saves mCell to "iosetting" so that
                // later launches read it back.
                new WriteSdcard(this, llLoading, new WriteSdcard.CheckFile() {
                    @Override
                    public void isCheck(boolean check) {
                        FileOperations operations = new FileOperations();
                        mCell = CheckCell.randomCell();
                        operations.write("iosetting", mCell + "");
                        mCellLow = CheckCell.randomLow(mCell);
                        mCellInactive = CheckCell.randomInactive(mCell, mCellLow);
                        arrCellMap = mCellMap.initCellMap(flCellMap, mCell);
                    }
                }).execute();
            } else {
                // Stays disabled until mRunScan reaches its last step, so Start cannot queue a
                // second scan.
                btnStart.setEnabled(false);
                btnStart.setText("Checking");
                // Cleared so that flags from an earlier scan do not carry into the next fix.
                arrCheck.clear();
                // mRunScan is set by its field initializer and never cleared, so this branch
                // always runs. It drops pending steps before the scan restarts at cell 0.
                if (mRunScan != null) {
                    step = 0;
                    mHandler.removeCallbacks(mRunScan);
                }
                mHandler.postDelayed(mRunScan, 300);
            }
        }
    }

    /**
     * Animates the cell at step, then reposts itself every 400 ms. After the last cell, one
     * extra run shows the result. With 8 cells, that comes at 300 + 8 × 400 = 3500 ms.
     */
    Runnable mRunScan = new Runnable() {
        @Override
        public void run() {
            if (step < arrCellMap.size()) {
                for (int i = 0; i < arrCellMap.size(); i++) {
                    if (i == step) {
                        setAnimScan(arrCellMap.get(i), 52, 500, i);
                        // Reposts only after animating a cell. Once step passes the last cell, the
                        // else branch runs once and stops the chain.
                        mHandler.postDelayed(this, 400);
                        break;
                    }
                }
                step++;
            } else {
                // The last cell's 500 ms animation ends about 100 ms after this run, so arrCheck
                // can still grow after a dialog appears. dialogChoose counts from the lists, not
                // from arrCheck.
                step = 0;
                mHandler.removeCallbacks(this);
                btnStart.setText("Start");
                btnStart.setEnabled(true);
                // A stored time of 0 means Fix has not been pressed yet, so the full result is
                // shown.
                if (SaveShare.getTimeCheck(SaverActivity.this) == 0) {
                    dialogChoose();
                } else {
                    // A fix within the last 12 hours means nothing is reported
                    if (System.currentTimeMillis() - SaveShare.getTimeCheck(SaverActivity.this) <= 43200000) {
                        dialogFix(1);
                    } else {
                        dialogChoose();
                    }
                }
            }
        }
    };

    /**
     * Starts one TimerCheck for arrCheck entry step and does not repost itself;
     * TimerCheck.onFinish posts the next run 600 ms later. With 3 entries, the runs fall at 300,
     * 2900, 5500 and 8100 ms, so dialogFix(0) shows at about 8100 ms. An empty arrCheck goes
     * straight to the finish branch.
     */
    Runnable mRunFix = new Runnable() {
        @Override
        public void run() {
            if (step < arrCheck.size()) {
                for (int i = 0; i < arrCheck.size(); i++) {
                    if (i == step) {
                        timerCheck = new TimerCheck(2000, 500, i, 52, 700).start();
                        break;
                    }
                }
                step++;
            } else {
                step = 0;
                mHandler.removeCallbacks(this);
                btnStart.setText("Start");
                btnStart.setEnabled(true);
                // Records the completed fix. Its time was already saved when Fix was tapped.
                SaveShare.addFix(SaverActivity.this, true);
                dialogFix(0);
            }
        }
    };

    /**
     * Replays the check animation on one flagged cell for 2000 ms, once per 500 ms tick, then
     * hands control back to mRunFix. Its index is a position in arrCheck, not a cell index, and it
     * hides the activity's index field.
     */
    class TimerCheck extends CountDownTimer {

        private int index, dur;
        private int anim;

        TimerCheck(long millisInFuture, long interval, int index, int anim, int dur) {
            super(millisInFuture, interval);
            this.index = index;
            this.anim = anim;
            this.dur = dur;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Maps the arrCheck position to its cell. Each tick sets tvAnim to that cell through
            // setAnimCheck.
            setAnimCheck(arrCellMap.get(arrCheck.get(index)), anim, dur);
        }

        @Override
        public void onFinish() {
            // tvAnim is this timer's cell here, because its ticks set it last.
            tvAnim.setBackgroundColor(Color.parseColor("#00d6b5"));
            mHandler.postDelayed(mRunFix, 600);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back so that the activity closes only through the confirmation dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            createDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void createDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("Do you want to back?");
        dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // finish leads to onDestroy, which removes pending scan and fix steps.
                SaverActivity.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * Techniques.values()[number] picks the animation by enum position, so number must be less
     * than the enum's size or the lookup throws ArrayIndexOutOfBoundsException.
     */
    public void setAnimScan(final TextView tvCell, int number, int time, final int index) {
        tvAnim = tvCell;
        tvAnim.setBackgroundColor(Color.parseColor("#fff1ad"));
        this.index = index;
        // The first cell is set back to the base colour at every step, so it cannot keep the scan
        // colour.
        arrCellMap.get(0).setBackgroundColor(Color.parseColor("#00d6b5"));
        rope = YoYo.with(Techniques.values()[number])
                .duration(time)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The next step has moved tvAnim and index on by now, so they are set back
                        // to this animation's cell before it is judged.
                        tvAnim = tvCell;
                        SaverActivity.this.index = index;
                        // With no saved fix time, every scanned cell is judged against both lists.
                        if (SaveShare.getTimeCheck(SaverActivity.this) == 0) {
                            arrCellMap.get(0).setBackgroundColor(Color.parseColor("#00d6b5"));
                            tvAnim.setBackgroundColor(Color.parseColor("#00d6b5"));
                            for (int j = 0; j < mCellLow.size(); j++) {
                                // mCellLow.get(j) is unboxed for == against an int, so values are
                                // compared, not Integer references.
                                if (mCellLow.get(j) == SaverActivity.this.index) {
                                    arrCheck.add(SaverActivity.this.index);
                                    tvAnim.setBackgroundColor(Color.parseColor("#ffa11b"));
                                }
                            }
                            // The inactive check runs second, so a cell in both lists ends red
                            // rather than orange.
                            for (int i = 0; i < mCellInactive.size(); i++) {
                                if (mCellInactive.get(i) == SaverActivity.this.index) {
                                    arrCheck.add(SaverActivity.this.index);
                                    tvAnim.setBackgroundColor(Color.parseColor("#e83333"));
                                }
                            }
                        } else {
                            // Within 12 hours of a fix, cells are only recoloured and nothing is
                            // added, so arrCheck stays empty.
                            if (System.currentTimeMillis() - SaveShare.getTimeCheck(SaverActivity.this) <= 43200000) {
                                tvAnim.setBackgroundColor(Color.parseColor("#00d6b5"));
                            } else {
                                tvAnim.setBackgroundColor(Color.parseColor("#00d6b5"));
                                for (int j = 0; j < mCellLow.size(); j++) {
                                    if (mCellLow.get(j) == SaverActivity.this.index) {
                                        arrCheck.add(SaverActivity.this.index);
                                        tvAnim.setBackgroundColor(Color.parseColor("#ffa11b"));
                                    }
                                }
                                for (int i = 0; i < mCellInactive.size(); i++) {
                                    if (mCellInactive.get(i) == SaverActivity.this.index) {
                                        arrCheck.add(SaverActivity.this.index);
                                        tvAnim.setBackgroundColor(Color.parseColor("#e83333"));
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (tvAnim.getDrawingCacheBackgroundColor() == Color.parseColor("#fff5c4")) {
                            tvAnim.setBackgroundColor(Color.parseColor("#00d6b5"));
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).playOn(tvCell);
    }

    /**
     * Sets tvAnim so that TimerCheck.onFinish colours this cell. Its listener methods are all
     * empty.
     */
    public void setAnimCheck(TextView tvCell, int number, int time) {
        tvAnim = tvCell;
        rope = YoYo.with(Techniques.values()[number])
                .duration(time)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).playOn(tvCell);
    }


    /**
     * Not cancelable, so Back does not close it; only Cancel or Fix do.
     */
    public void dialogChoose() {
        final Dialog dialog = new Dialog(this);
        // The feature must be requested before setContentView, or Android throws
        // AndroidRuntimeException.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_result_layout);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout((int) (width * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        Button btnFix = (Button) dialog.findViewById(R.id.btnFix);

        TextView tvDetectLow = (TextView) dialog.findViewById(R.id.tvDetectLow);
        TextView tvDetectInactive = (TextView) dialog.findViewById(R.id.tvDetectInactive);
        TextView tvDetectHealth = (TextView) dialog.findViewById(R.id.tvDetectHealth);

        TextView ptLow = (TextView) dialog.findViewById(R.id.ptLow);
        TextView ptInactive = (TextView) dialog.findViewById(R.id.ptInactive);
        TextView ptHealthy = (TextView) dialog.findViewById(R.id.ptHealthy);
        tvDetectLow.setText("Low charge (" + mCellLow.size() + "/" + mCell + ")");
        tvDetectInactive.setText("Inactive (" + mCellInactive.size() + "/" + mCell + ")");
        // Healthy is whatever is in neither list. The calculation assumes no index is in both, or
        // that cell is subtracted twice.
        tvDetectHealth.setText("Healthy (" + (mCell - mCellLow.size() - mCellInactive.size()) + "/" + mCell + ")");


        // Example: mCell 8, low 2, inactive 1 gives cLow 25 and cInactive 12 (12.5 truncated).
        // cHealthy takes the remainder, 63, so the three always add up to 100.
        int cLow = (int) ((mCellLow.size() / (float) mCell) * 100);
        int cInactive = (int) ((mCellInactive.size() / (float) mCell) * 100);
        int cHealthy = 100 - cLow - cInactive;
        ptLow.setText(cLow + "%");
        ptInactive.setText(cInactive + "%");
        ptHealthy.setText(cHealthy + "%");

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnFix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The time is saved when Fix is tapped, so any scan in the next 12 hours reports
                // no problems.
                SaveShare.addTimeCheck(SaverActivity.this, System.currentTimeMillis());
                dialog.dismiss();
                // Stays disabled until mRunFix reaches its last step, so Start cannot clear
                // arrCheck or reset step during the fix.
                btnStart.setEnabled(false);

                // Always true, as with mRunScan. It restarts the fix at the first arrCheck entry.
                if (mRunFix != null) {
                    step = 0;
                    mHandler.removeCallbacks(mRunFix);
                }
                mHandler.postDelayed(mRunFix, 300);
            }
        });
        // The window background is cleared so that only the layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Result 0 follows a finished fix and 1 follows a scan within 12 hours of a fix. Any other
     * value leaves the layout's own text, and unlike dialogChoose this dialog stays cancelable.
     */
    public void dialogFix(int result) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_fix_finish);
        dialog.getWindow().setLayout((int) (width * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT);
        Button btnOke = (Button) dialog.findViewById(R.id.btnOke);
        TextView tvTitleInfo = (TextView) dialog.findViewById(R.id.tvInInfo);
        if (result == 0) {
            tvTitleInfo.setText("Congratulations! All problems were fixed");
        } else if (result == 1) {
            tvTitleInfo.setText("No problems were found");
        }

        btnOke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Errors during cleanup are only logged, so super.onDestroy still runs.
        try {
            // Removes pending scan and fix steps and the fix timer so they do not run against a
            // destroyed activity.
            mHandler.removeCallbacks(mRunScan);
            mHandler.removeCallbacks(mRunFix);
            if (timerCheck != null) {
                timerCheck.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
