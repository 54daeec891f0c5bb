/*
 * Wires the views of a SplicingdetailsActivity layout into that activity's fields and sends taps
 * on eleven of them to the activity's one onViewClicked method. The constructor looks up each view
 * by resource id in the source view, casts it to the field's type and stores it on the target.
 * Clickable views also get a debouncing listener and are kept in this class's own fields. unbind
 * reverses both steps and may run only once after binding.
 */
package com.selvalia.taskmobile.module;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvalia.taskmobile.R;

public class SplicingdetailsActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; unbind sets it to null, which is how a second unbind is detected.
     */
    private SplicingdetailsActivity target;
    /**
     * Each of these holds a view that got a click listener, so unbind can still detach it after
     * the activity's field for that view is cleared.
     */
    private View tvSubtitleView;
    private View splicingCompleteView;
    private View splicingStartView;
    private View splicingIvView;
    private View tvDirectionCheckView;
    private View rlSplicingCheckView;
    private View ivNextrowView;
    private View rlBackView;
    private View llSplicingdetailsView;
    private View ivFirstTakePictureView;
    private View rlSelectPictureView;

    /**
     * Must run on the main thread because it reads the view tree and attaches listeners; if an id
     * is missing from source, the lookup throws with the quoted field description in its message,
     * so binding fails at once instead of leaving a null field.
     */
    @UiThread
    public SplicingdetailsActivity_ViewBinding(final SplicingdetailsActivity target, View source) {
        this.target = target;

        // Scratch variable: each clickable view is fetched once as a plain View, then cast for the
        // field and kept for the listener, so the lookup is not repeated.
        View view;
        view = Utils.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onViewClicked'");
        // castView checks the found view against the declared class, here RelativeLayout, so a
        // layout that uses another widget type for this id fails at bind time.
        target.rlBack = Utils.castView(view, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        rlBackView = view;
        // The debouncing listener drops extra taps that arrive before it re-enables itself, so a
        // quick double tap calls onViewClicked once; the activity tells the buttons apart by the
        // view passed in as p0.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Display-only views such as the title are fetched and cast in one call and get no
        // listener, so they have no entry among this class's own fields.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_subtitle, "field 'tv_subtitle' and method 'onViewClicked'");
        target.tv_subtitle = Utils.castView(view, R.id.tv_subtitle, "field 'tv_subtitle'", TextView.class);
        tvSubtitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_splicingdetails, "field 'llSplicingdetails' and method 'onViewClicked'");
        target.llSplicingdetails = Utils.castView(view, R.id.ll_splicingdetails, "field 'llSplicingdetails'", LinearLayout.class);
        llSplicingdetailsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.splicing_complete, "field 'splicingComplete' and method 'onViewClicked'");
        target.splicingComplete = Utils.castView(view, R.id.splicing_complete, "field 'splicingComplete'", TextView.class);
        splicingCompleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.splicing_iv, "field 'splicingIv' and method 'onViewClicked'");
        target.splicingIv = Utils.castView(view, R.id.splicing_iv, "field 'splicingIv'", ImageView.class);
        splicingIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.warningIv = Utils.findRequiredViewAsType(source, R.id.warning_iv, "field 'warningIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.splicing_start, "field 'splicingStart' and method 'onViewClicked'");
        target.splicingStart = Utils.castView(view, R.id.splicing_start, "field 'splicingStart'", TextView.class);
        splicingStartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rlLayout = Utils.findRequiredViewAsType(source, R.id.rl_layout, "field 'rlLayout'", RelativeLayout.class);
        target.llLayout = Utils.findRequiredViewAsType(source, R.id.ll_layout, "field 'llLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_nextrow, "field 'ivNextrow' and method 'onViewClicked'");
        target.ivNextrow = Utils.castView(view, R.id.iv_nextrow, "field 'ivNextrow'", ImageView.class);
        ivNextrowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // splicingView is stored as a plain View with no cast, so any widget type with this id is
        // accepted.
        target.splicingView = Utils.findRequiredView(source, R.id.splicing_view, "field 'splicingView'");
        target.llAddView = Utils.findRequiredViewAsType(source, R.id.ll_add_view, "field 'llAddView'", LinearLayout.class);
        target.splicingcheckIv = Utils.findRequiredViewAsType(source, R.id.splicingcheck_iv, "field 'splicingcheckIv'", ImageView.class);
        // Only the container has a listener from this binding, so for this row onViewClicked
        // receives rlSplicingCheck rather than the splicingcheckIv icon.
        view = Utils.findRequiredView(source, R.id.rl_splicing_check, "field 'rlSplicingCheck' and method 'onViewClicked'");
        target.rlSplicingCheck = Utils.castView(view, R.id.rl_splicing_check, "field 'rlSplicingCheck'", RelativeLayout.class);
        rlSplicingCheckView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // ivRightleft and tv_direction are display-only; of the direction views only
        // tv_direction_check gets a listener.
        target.ivRightleft = Utils.findRequiredViewAsType(source, R.id.iv_rightleft, "field 'ivRightleft'", ImageView.class);
        target.tv_direction = Utils.findRequiredViewAsType(source, R.id.tv_direction, "field 'tv_direction'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_direction_check, "field 'tv_direction_check' and method 'onViewClicked'");
        target.tv_direction_check = Utils.castView(view, R.id.tv_direction_check, "field 'tv_direction_check'", TextView.class);
        tvDirectionCheckView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_first_takePicture, "field 'ivFirstTakePicture' and method 'onViewClicked'");
        target.ivFirstTakePicture = Utils.castView(view, R.id.iv_first_takePicture, "field 'ivFirstTakePicture'", ImageView.class);
        ivFirstTakePictureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_select_picture, "field 'rlSelectPicture' and method 'onViewClicked'");
        target.rlSelectPicture = Utils.castView(view, R.id.rl_select_picture, "field 'rlSelectPicture'", RelativeLayout.class);
        rlSelectPictureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Clears what the constructor set, so the activity no longer holds the views and the views no
     * longer hold listeners that reference the activity.
     */
    @Override
    public void unbind() {
        // The target is read into a local and the field is nulled before anything else, so a
        // second unbind throws IllegalStateException at once.
        SplicingdetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each of the twenty fields set in the constructor is reset here; a field added to the
        // constructor needs a matching line here, or the activity keeps the old view.
        target.rlBack = null;
        target.tvTitle = null;
        target.tv_subtitle = null;
        target.llSplicingdetails = null;
        target.splicingComplete = null;
        target.splicingIv = null;
        target.warningIv = null;
        target.splicingStart = null;
        target.rlLayout = null;
        target.llLayout = null;
        target.ivNextrow = null;
        target.splicingView = null;
        target.llAddView = null;
        target.splicingcheckIv = null;
        target.rlSplicingCheck = null;
        target.ivRightleft = null;
        target.tv_direction = null;
        target.tv_direction_check = null;
        target.ivFirstTakePicture = null;
        target.rlSelectPicture = null;

        // Listeners are removed through this class's stored views because the activity's fields
        // were just nulled; each anonymous listener captured the activity, so a listener left
        // attached would keep it reachable.
        rlBackView.setOnClickListener(null);
        rlBackView = null;
        tvSubtitleView.setOnClickListener(null);
        tvSubtitleView = null;
        llSplicingdetailsView.setOnClickListener(null);
        llSplicingdetailsView = null;
        splicingCompleteView.setOnClickListener(null);
        splicingCompleteView = null;
        splicingIvView.setOnClickListener(null);
        splicingIvView = null;
        splicingStartView.setOnClickListener(null);
        splicingStartView = null;
        ivNextrowView.setOnClickListener(null);
        ivNextrowView = null;
        rlSplicingCheckView.setOnClickListener(null);
        rlSplicingCheckView = null;
        tvDirectionCheckView.setOnClickListener(null);
        tvDirectionCheckView = null;
        ivFirstTakePictureView.setOnClickListener(null);
        ivFirstTakePictureView = null;
        rlSelectPictureView.setOnClickListener(null);
        rlSelectPictureView = null;
    }
}
