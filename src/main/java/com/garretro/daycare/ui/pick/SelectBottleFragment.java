/*
 * Lets the user pick a bottle amount and one of two bottle note types on wheels, and reports each
 * choice to an IBottleAmountPickListener. initView reads the unit setting from HawkUtils once,
 * builds the wheels for that unit and places them from the initial amount string and note type.
 * The setters for those values and for the listener must therefore be called before the view is
 * built. Metric mode uses a single wheel of whole amounts; otherwise a whole-number wheel and a
 * fraction wheel are joined into a float. Wheel changes go through selected() for the amount, and
 * note-type changes go straight to onNoteTypePicked.
 */
package com.garretro.daycare.ui.pick;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.base.ui.BaseFragment;
import com.cybetor.common.utils.ArrayListUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.ui.pick.listener.IBottleAmountPickListener;
import com.garretro.daycare.utils.HawkUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zyyoona7.wheel.WheelView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SelectBottleFragment extends BaseFragment {

    @BindView(R.id.m_wheel_view_1)
    WheelView<String> mWheelView1;
    @BindView(R.id.m_wheel_view_2)
    WheelView<String> mWheelView2;
    @BindView(R.id.m_wheel_view_3)
    WheelView<String> mWheelView3;
    @BindView(R.id.m_wheel_view_dot)
    FrameLayout mWheelViewDot;

    /**
     * Receives amount and note-type picks. It may stay null, and then selections are ignored.
     */
    private IBottleAmountPickListener iBottleAmountPickListener;
    /**
     * Labels of the first wheel: "0" to "300" in steps of 10 when metric, "0" to "10" otherwise.
     * selected() parses the chosen label back into a number.
     */
    private List<String> mFirstList;
    /**
     * Fraction-wheel labels, loaded only in non-metric mode, so this stays null when metric.
     */
    private List<String> mSecondList;
    /**
     * Cached in initView. plusMinus and selected() rely on it matching the wheels that initView
     * built.
     */
    private boolean isMetric;
    private DecimalFormat decimalFormat = new DecimalFormat();

    public void setBottleAmountPickListener(IBottleAmountPickListener bottleAmountPickListener) {
        iBottleAmountPickListener = bottleAmountPickListener;
    }

    /**
     * Read only in initView. Metric mode expects an integer string, otherwise a decimal string
     * such as "3.5"; empty leaves the amount wheels at position 0.
     */
    private String mDefaultInitPositionString = "";
    // note type of the first bottle state; 14 is the second one
    private int mDefaultInitNoteType = 17;

    public void setInitPositionString(String defaultInitPositionString) {
        mDefaultInitPositionString = defaultInitPositionString;
    }

    public void setInitNoteType(int defaultInitNoteType) {
        this.mDefaultInitNoteType = defaultInitNoteType;
    }

    /**
     * Moves the wheels to given positions after initView has run: setting[0] for the first wheel
     * in either mode, and setting[1] for the fraction wheel when not metric, so the array needs
     * two entries then.
     */
    public void plusMinus(int[] setting) {
        if (isMetric) {
            mWheelView1.setSelectedItemPosition(setting[0]);
        } else {
            mWheelView1.setSelectedItemPosition(setting[0]);
            mWheelView2.setSelectedItemPosition(setting[1]);
        }
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_sheet_action_select_bottle;
    }

    @Override
    protected void initView() {
        isMetric = HawkUtils.isMetric();
        mFirstList = new ArrayList<>();
        if (isMetric) {
            for (int i = 0; i < 301; i += 10) {
                mFirstList.add(i + "");
            }
        } else {
            for (int i = 0; i < 11; i++) {
                mFirstList.add(i + "");
            }
        }

        mWheelView1.setData(mFirstList);
        mWheelView1.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(WheelView<String> wheelView, String data, int position) {
                selected();
            }
        });

        // Fallback wheel position for a note type that is neither 17 nor 14.
        int tmpSelectedDataTypePos = 0;
        List<String> tmpActivityArray = ArrayListUtils.array2List(mContext.getResources().getStringArray(R.array.bottleState));
        mWheelView3.setData(tmpActivityArray);
        mWheelView3.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(WheelView<String> wheelView, String data, int position) {
                // Position 0 maps to 17 and any other position to 14, the same mapping used at
                // start-up below.
                int tmpType = mWheelView3.getSelectedItemPosition() == 0 ? 17 : 14;
                if (iBottleAmountPickListener != null) {
                    iBottleAmountPickListener.onNoteTypePicked(tmpType);
                }
            }
        });
        if (mDefaultInitNoteType == 17) {
            mWheelView3.setSelectedItemPosition(0, true);
        } else {
            if (mDefaultInitNoteType == 14) {
                mWheelView3.setSelectedItemPosition(1, true);
            } else {
                mWheelView3.setSelectedItemPosition(tmpSelectedDataTypePos, true);
            }
        }
        if (isMetric) {
            mWheelView2.setVisibility(View.GONE);
            mWheelViewDot.setVisibility(View.GONE);

            // The string must parse as an integer here, or parseInt throws NumberFormatException.
            int tmpDefaultAmount = 0;
            if (!TextUtils.isEmpty(mDefaultInitPositionString)) {
                tmpDefaultAmount = Integer.parseInt(mDefaultInitPositionString);
            }
            // Metric amounts map to positions by integer division by 10, so "125" gives 12, which
            // is label "120".
            tmpDefaultAmount = tmpDefaultAmount / 10;
            // Clamps to the last of the 31 labels: "500" gives 50, so position 30 ("300") is used.
            if (tmpDefaultAmount >= mFirstList.size()) {
                mWheelView1.setSelectedItemPosition(mFirstList.size() - 1);
            } else {
                mWheelView1.setSelectedItemPosition(tmpDefaultAmount);
            }
        } else {
            mSecondList = ArrayListUtils.array2List(mContext.getResources().getStringArray(R.array.wheel_data_oz));
            mWheelView2.setData(mSecondList);
            mWheelView2.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<String>() {
                @Override
                public void onItemSelected(WheelView<String> wheelView, String data, int position) {
                    selected();
                }
            });

            // The whole part picks the first wheel's position by truncation, so "3.5" selects "3".
            // Values above 10.9 pin the wheels to positions 10 and 9.
            float tmpDefaultAmountFloat = 0;
            if (!TextUtils.isEmpty(mDefaultInitPositionString)) {
                tmpDefaultAmountFloat = Float.parseFloat(mDefaultInitPositionString);
            }
            if (tmpDefaultAmountFloat > 10.9) {
                mWheelView1.setSelectedItemPosition(10);
            } else {
                if (tmpDefaultAmountFloat == 0) {
                    mWheelView1.setSelectedItemPosition(0);
                } else {
                    mWheelView1.setSelectedItemPosition((int) tmpDefaultAmountFloat);
                }
            }
            if (tmpDefaultAmountFloat > 10.9) {
                mWheelView2.setSelectedItemPosition(9);
            } else {
                if (TextUtils.isEmpty(mDefaultInitPositionString)) {
                    mWheelView2.setSelectedItemPosition(0);
                } else {
                    // The digits after the dot are parsed as a position index, so "3.5" selects
                    // fraction position 5. A string without a dot, such as "4", selects position
                    // 0.
                    if (mDefaultInitPositionString.contains(".")) {
                        String decimalPart = mDefaultInitPositionString.split("\\.")[1];
                        int tmpDecimalInt = Integer.parseInt(decimalPart);
                        mWheelView2.setSelectedItemPosition(tmpDecimalInt);
                    } else {
                        mWheelView2.setSelectedItemPosition(0);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the amount from the current wheel labels. Metric parses the first label as an int;
     * otherwise the two labels are joined around a dot and parsed as a float, so "3" and "5" give
     * 3.5. Does nothing without a listener.
     */
    private void selected() {
        if (iBottleAmountPickListener != null) {
            String mFirstData = mFirstList.get(mWheelView1.getSelectedItemPosition());
            if (isMetric) {
                iBottleAmountPickListener.onBottleAmountPicked(Integer.parseInt(mFirstData));
            } else {
                String mSecondData = mSecondList.get(mWheelView2.getSelectedItemPosition());
                iBottleAmountPickListener.onBottleAmountPicked(Float.parseFloat(mFirstData + "." + mSecondData));
            }
        }
    }

    /**
     * This fragment shows no list, so load-more is off and no adapter, recycler or refresh layout
     * is handed to the base class.
     */
    @Override
    protected boolean enableAdapterLoadMore() {
        return false;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected BaseRecyclerViewAdapter getRecyclerViewAdapter() {
        return null;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    protected SmartRefreshLayout getSmartRefreshLayout() {
        return null;
    }
}
