package com.selvalia.taskmobile.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * This class is for fix the radioGroup limitation.<br>
 * In fact, if two or more radiobuttons with the same RadioGrop are 
 * encapsulated in another complex view, they will break out of the grouping 
 * logic of radioGroup. This class will automatically find the RadioButton in 
 * the hierarchy of view, and assume them to belong this radio group. 
 */
public class MyRadioGroup extends LinearLayout {

	// holds the checked id; the selection is empty by default
	private int checkedId = -1;

	// tracks children radio buttons checked state
	private CompoundButton.OnCheckedChangeListener childCheckedListener;

	// prevents from infinite recursion
	private boolean isUpdating = false;

	// the callback called when the checked ratio button has changed.
	private OnCheckedChangeCallback checkedChangeCallback;

	// resources holder to dispatch hierarchy change to both parties
	private HierarchyForwarder hierarchyListener;

	/**
	 * {@inheritDoc}
	 */
	public MyRadioGroup(Context context) {
		super(context);
		// The XML constructor leaves orientation to the attributes.
		setOrientation(VERTICAL);
		initListeners();
	}

	/**
	 * {@inheritDoc}
	 */
	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListeners();
	}

	/**
	 * Initializes the owner's property.
	 */
	private void initListeners() {
		childCheckedListener = new CheckedChangeListener();
		hierarchyListener = new HierarchyForwarder();
		// Must go through super: the override below only stores a delegate, so the forwarder has
		// to be the listener the framework actually calls.
		super.setOnHierarchyChangeListener(hierarchyListener);
	}

	/**
	 * <p>
	 * Sets a listener for changes in the hierarchy of the view.
	 * </p>
	 * 
	 * <p>
	 * The listener receives the events after this group has handled them itself.
	 * </p>
	 */
	@Override
	public void setOnHierarchyChangeListener(
			ViewGroup.OnHierarchyChangeListener listener) {
		// The forwarder calls this delegate after it has wired up any radio button.
		hierarchyListener.delegate = listener;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// checks the appropriate radio button as requested in the XML file  
		if (checkedId != -1) {
			// checkedId is only set here if addView met a checked button. isUpdating keeps the
			// child listener from reacting to this setChecked.
			isUpdating = true;
			setButtonChecked(checkedId, true);
			isUpdating = false;
			setCheckedId(checkedId);
		}
	}

	@Override
	public void addView(View child, int index,
			android.view.ViewGroup.LayoutParams params) {
		// Runs before super.addView, so the new child's listener isn't attached yet. Only the
		// previously checked button is unchecked, with the listener silenced.
		if (child instanceof RadioButton) {
			RadioButton button = (RadioButton) child;
			if (button.isChecked()) {
				isUpdating = true;
				if (checkedId != -1) {
					setButtonChecked(checkedId, false);
				}
				isUpdating = false;
				setCheckedId(button.getId());
			}
		} else if (child instanceof ViewGroup) {
			// find the radio in side it	
			RadioButton button = findRadioButton((ViewGroup) child);
			if (button != null && button.isChecked()) {
				isUpdating = true;
				if (checkedId != -1) {
					setButtonChecked(checkedId, false);
				}
				isUpdating = false;
				setCheckedId(button.getId());
			}
		}
		super.addView(child, index, params);
	}

	/**
	 * Find a RadioButton in viewGroup, searching nested view groups too.
	 * @param viewGroup
	 * @return the last RadioButton found, or null
	 */
	public RadioButton findRadioButton(ViewGroup viewGroup) {
		// Later children replace earlier matches, and a nested search that finds nothing keeps the
		// earlier result.
		RadioButton button = null;
		int childCount = viewGroup.getChildCount();
		for (int i = 0; i < childCount; i++) {
			if (viewGroup.getChildAt(i) instanceof RadioButton) {
				button = (RadioButton) viewGroup.getChildAt(i);
			} else if (viewGroup.getChildAt(i) instanceof ViewGroup) {
				RadioButton nested = findRadioButton((ViewGroup) viewGroup.getChildAt(i));
				if (nested != null) {
					button = nested;
				}
			}
		}
		return button;
	}

	/**
	 * <p>
	 * Stores the identifier of the checked radio button and notifies the callback.
	 * </p>
	 * 
	 * @param id
	 *            the unique id of the radio button to select in this group
	 * 
	 * @see #getCheckedRadioButtonId()
	 */
	private void setCheckedId(int id) {
		checkedId = id;
		// The callback fires even when the id is unchanged.
		if (checkedChangeCallback != null) {
			checkedChangeCallback.onCheckedChanged(this, checkedId);
		}
	}

	private void setButtonChecked(int checkedId, boolean checked) {
		// findViewById searches the whole subtree, which is how buttons nested in wrappers get
		// unchecked.
		View radioButton = findViewById(checkedId);
		if (radioButton != null && radioButton instanceof RadioButton) {
			((RadioButton) radioButton).setChecked(checked);
		}
	}

	/**
	 * <p>
	 * Returns the identifier of the selected radio button in this group. Upon empty selection, the returned value is -1.
	 * </p>
	 * 
	 * @return the unique id of the selected radio button in this group
	 * 
	 * @see #setCheckedId(int)
	 */
	public int getCheckedRadioButtonId() {
		return checkedId;
	}

	/**
	 * <p>
	 * Register a callback to be invoked when the checked radio button changed in this group.
	 * </p>
	 * 
	 * @param listener
	 *            the callback to call on checked state change
	 */
	public void setOnCheckedChangeListener(OnCheckedChangeCallback listener) {
		this.checkedChangeCallback = listener;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public RadioLayoutParams generateLayoutParams(AttributeSet attrs) {
		return new RadioLayoutParams(getContext(), attrs);
	}

	// overrides

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof RadioLayoutParams;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
		return new RadioLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * <p>
	 * This set of layout parameters defaults the width and the height of the children to
	 * {@link #WRAP_CONTENT} when they are not specified in the XML file. Otherwise, this class use the value read from
	 * the XML file.
	 * </p>
	 * 
	 * @see LinearLayout.LayoutParams
	 * @see ViewGroup.LayoutParams
	 */
	public static class RadioLayoutParams extends LinearLayout.LayoutParams {
		/**
		 * {@inheritDoc}
		 */
		public RadioLayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		/**
		 * {@inheritDoc}
		 */
		public RadioLayoutParams(int w, int h) {
			super(w, h);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {

			// ViewGroup.LayoutParams requires both attributes; defaulting to WRAP_CONTENT lets
			// children omit them.
			if (a.hasValue(widthAttr)) {
				width = a.getLayoutDimension(widthAttr, "layout_width");
			} else {
				width = WRAP_CONTENT;
			}

			if (a.hasValue(heightAttr)) {
				height = a.getLayoutDimension(heightAttr, "layout_height");
			} else {
				height = WRAP_CONTENT;
			}
		}
	}

	/**
	 * <p>
	 * Interface definition for a callback to be invoked when the checked radio button changed in this group.
	 * </p>
	 */
	public interface OnCheckedChangeCallback {
		/**
		 * <p>
		 * Called when the checked radio button has changed.
		 * </p>
		 * 
		 * @param group
		 *            the group in which the checked radio button has changed
		 * @param checkedId
		 *            the unique identifier of the newly checked radio button
		 */
		public void onCheckedChanged(MyRadioGroup group, int checkedId);
	}

	/**
	 * <p>
	 * Internal listener that tracks checked state changes on child radio buttons.
	 * </p>
	 */
	private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Skips changes the group makes itself, so unchecking the previous button doesn't
			// re-enter and replace the selection.
			if (isUpdating) {
				return;
			}

			isUpdating = true;
			// uncheck the previously checked radio button
			if (checkedId != -1) {
				setButtonChecked(checkedId, false);
			}
			isUpdating = false;
			// isChecked is not read: unchecks made by the group are filtered out above, so any
			// other change counts as selecting buttonView.
			setCheckedId(buttonView.getId());
		}
	}

	/**
	 * <p>
	 * A pass-through listener acts upon the events and dispatches them to another listener. This helps us in a transparent
	 * tracking of new child view added.
	 * </p>
	 */
	private class HierarchyForwarder implements ViewGroup.OnHierarchyChangeListener {

		// delegate 
		private ViewGroup.OnHierarchyChangeListener delegate;

		@Override
		public void onChildViewAdded(View parent, View child) {
			if (parent == MyRadioGroup.this && child instanceof RadioButton) {
				int id = child.getId();
				// generates an id if required
				if (id == View.NO_ID) {
					// setButtonChecked finds buttons by id, so one is assigned. hashCode values
					// are not guaranteed unique among views.
					id = child.hashCode();
					child.setId(id);
				}
				((RadioButton) child).setOnCheckedChangeListener(childCheckedListener);
			} else if (parent == MyRadioGroup.this && child instanceof ViewGroup
					&& findRadioButton((ViewGroup) child) != null) {
				// find the radio in side it	
				RadioButton button = findRadioButton((ViewGroup) child);
				int id = button.getId();
				// generates an id if required
				if (id == View.NO_ID) {
					id = button.hashCode();
					button.setId(id);
				}
				button.setOnCheckedChangeListener(childCheckedListener);
			}
			// in all cases, we dispatch the event to the user's delegate if defined.
			if (delegate != null) {
				delegate.onChildViewAdded(parent, child);
			}
		}

		@Override
		public void onChildViewRemoved(View parent, View child) {
			// Detaching the listener stops a removed button from changing the selection; checkedId
			// is left as it was.
			if (parent == MyRadioGroup.this && child instanceof RadioButton) {
				((RadioButton) child).setOnCheckedChangeListener(null);
			} else if (parent == MyRadioGroup.this && child instanceof ViewGroup
					&& findRadioButton((ViewGroup) child) != null) {
				// find the radio in side it	
				RadioButton button = findRadioButton((ViewGroup) child);
				button.setOnCheckedChangeListener(null);
			}

			if (delegate != null) {
				delegate.onChildViewRemoved(parent, child);
			}
		}
	}

}
