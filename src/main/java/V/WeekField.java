/*
 * Holds a set of repeat weekdays, as indexes 0 for Sunday to 6 for Saturday in mSelectedItems, and
 * edits it through a multi-choice dialog opened by tapping the view. The set can be loaded from an
 * Interval's seven mode flags or from a string of '1' and '0' characters, and written back in
 * those two forms or as a boolean array. The dialog edits mSelectedItems as boxes are clicked,
 * restores a copy on cancel, and on OK sets the label and runs changeFx so the owner can react.
 */
package V;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.valvodex.appTimer.R;
import com.valvodex.appTimer.domain.Interval;

import java.util.ArrayList;
import java.util.Collections;

import lang.f;
import lang.ut;

public class WeekField extends TextView{
  static final String[]  items = new String[]{"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};
  /**
   * Fallback host for the day dialog, used only when the view's own context is not a
   * FragmentActivity.
   */
  public FragmentActivity parentContatainer;
  public ArrayList<Integer> mSelectedItems = new ArrayList<Integer>();
  /**
   * Optional callback run after OK in the day dialog; when null nothing is told of the change.
   */
  public f changeFx;
  private int hour;
  private int minute;

  public void collectMode(Interval editingInterval)
  {
    // All seven flags are cleared first so days no longer selected end up 0; indexes outside 0 to
    // 6 match no case and are skipped.
    editingInterval.mode0=0;editingInterval.mode1=0;editingInterval.mode2=0;editingInterval.mode3=0;
    editingInterval.mode4=0;editingInterval.mode5=0;editingInterval.mode6=0;
    for(int item:mSelectedItems){
      switch (item) {
        case 0: editingInterval.mode0=1;break;
        case 1: editingInterval.mode1=1;break;
        case 2: editingInterval.mode2=1;break;
        case 3: editingInterval.mode3=1;break;
        case 4: editingInterval.mode4=1;break;
        case 5: editingInterval.mode5=1;break;
        case 6: editingInterval.mode6=1;break;
      }
    }
  }

  public boolean[] collectMode()
  {
    // Index i is true when day i is selected, so a selection of 1 and 5 gives true only for Monday
    // and Friday.
    boolean[] arr=new boolean[7];
    arr[0]=false;arr[1]=false;arr[2]=false;arr[3]=false;
    arr[4]=false;arr[5]=false;arr[6]=false;
    for(int item:mSelectedItems){
      switch (item) {
        case 0: arr[0]=true;break;
        case 1: arr[1]=true;break;
        case 2: arr[2]=true;break;
        case 3: arr[3]=true;break;
        case 4: arr[4]=true;break;
        case 5: arr[5]=true;break;
        case 6: arr[6]=true;break;
      }
    }
    return arr;
  }


  public void setInterval(Interval editingInterval)
  {
    mSelectedItems = new ArrayList<Integer>();
    if(editingInterval.mode0>0) mSelectedItems.add(0);
    if(editingInterval.mode1>0) mSelectedItems.add(1);
    if(editingInterval.mode2>0) mSelectedItems.add(2);
    if(editingInterval.mode3>0) mSelectedItems.add(3);
    if(editingInterval.mode4>0) mSelectedItems.add(4);
    if(editingInterval.mode5>0) mSelectedItems.add(5);
    if(editingInterval.mode6>0) mSelectedItems.add(6);
    // The label only tells whether any day is set, Days or No, not which days.
    if (mSelectedItems.size()>0) {
      setText("Days");
    }  else {
      setText("No");
    }

  }

  public String getBooleanString()
  {
    // Builds a seven character string in the form setupString reads, so Sunday and Saturday give
    // 1000001.
    String res="";
    boolean[] ar=collectMode();
    for(boolean r:ar)
    {
      res+=r?"1":"0";
    }
    return res;
  }
  public void setupString(String boolean_res)
  {
     mSelectedItems = new ArrayList<Integer>();
     // A null string selects all seven days.
     if(boolean_res==null)
     {
      mSelectedItems.add(0);
      mSelectedItems.add(1);
      mSelectedItems.add(2);
      mSelectedItems.add(3);
      mSelectedItems.add(4);
      mSelectedItems.add(5);
      mSelectedItems.add(6);
    } else {
      // The position of each '1' gives the day index, so 0100010 selects Monday and Friday; any
      // other character leaves that day out.
      int indx=0;
      for(char ch:boolean_res.toCharArray())
      {
        if(ch=='1') mSelectedItems.add(indx);
        indx++;
      }

     }
  }

  public static class DaysDialogFragment extends DialogFragment
                            implements TimePickerDialog.OnTimeSetListener {

    /**
     * Set by the field's click listener right after the fragment is made; every callback here
     * reads and writes the field through it.
     */
    private WeekField parent;
    /**
     * Copy of the selection taken before any box is clicked. Clicks edit parent.mSelectedItems
     * directly, and cancel, back or a tap outside restores this copy.
     */
    private ArrayList<Integer> originalList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // A picker that Android recreates, after a rotation, has no field to write to, so it closes.
      if(parent==null){ setShowsDialog(false); dismiss(); }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
      parent.mSelectedItems=originalList;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) 
    {
      // Use the Builder class for convenient dialog construction
      final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      
      boolean[] selected = new boolean[WeekField.items.length];


      originalList=new ArrayList<Integer>();
      for(int i:parent.mSelectedItems){
        originalList.add(new Integer(i));
      }

       // Boxes open checked for days already selected, so unchecking one removes that day from the
       // live list.
       for(int i=0;i<selected.length;i++)
        {
          if(parent.mSelectedItems.contains(i)) selected[i]=true;
           else selected[i]=false;
        }

      builder.setTitle("Repeat Day")
        .setMultiChoiceItems(items, selected,
              new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) 
                {
                  // The contains check keeps each day at most once; the removal passes an Integer
                  // so the value is removed, not the element at position which.
                  if (isChecked && !parent.mSelectedItems.contains(which)) {
                      // If the user checked the item, add it to the selected items
                      parent.mSelectedItems.add(which);
                  } else if (parent.mSelectedItems.contains(which)) {
                      // Else, if the item is already in the array, remove it
                      parent.mSelectedItems.remove(Integer.valueOf(which));
                  }
                }
              })
        // Set the action buttons
        .setPositiveButton( R.string.ok, 
          new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            ArrayList<String> arr=new ArrayList<String>();
            // Sorting in place puts days in week order, and mSelectedItems keeps that order after
            // the dialog closes.
            Collections.sort(parent.mSelectedItems);
            for(int item:parent.mSelectedItems)
            {
              arr.add(WeekField.items[item]);
            }

              String txt=ut.mkString(arr, ",");
               if(arr.size()>0) {
                parent.setText("Days");
              }  else {
                parent.setText("No");
              }
             
            // changeFx runs only on OK, after the label is updated; cancel, back and a tap outside
            // never call it.
            if(parent.changeFx!=null)
            {
              parent.changeFx.run();
            }

          }
        })
        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int whichButton) {
                      /* User clicked cancel */
                      parent.mSelectedItems=originalList;
                       Log.i("cancel","cancel pressed");
                  }
              });
      return builder.create();
    }

    public void onTimeSet(TimePicker view, int hourOfDays, int minutes) 
    {
      parent.hour=hourOfDays;
      parent.minute=minutes;
    }
  }

  public WeekField(Context context) {
    super(context);
    doInit();
  }

  private void doInit()
  {
    setOnClickListener(new OnClickListener(){

      public void onClick(View _v){
        Context context=getContext();
        // A FragmentActivity context hosts the dialog itself; otherwise parentContatainer's
        // fragment manager is used, and with neither the tap does nothing.
        if(context instanceof FragmentActivity) {
          FragmentActivity activity=(FragmentActivity)context;
          TextView v=(TextView)_v;

          DialogFragment newFragment = new DaysDialogFragment();
          ((DaysDialogFragment)newFragment).parent=WeekField.this;
          if(!newFragment.isAdded())
            newFragment.show( activity.getSupportFragmentManager(), "timePicker");

        } else if(parentContatainer!=null)
        {
           TextView v=(TextView)_v;
           DialogFragment newFragment = new DaysDialogFragment();
          ((DaysDialogFragment)newFragment).parent=WeekField.this;
          if(!newFragment.isAdded())
            newFragment.show( parentContatainer.getSupportFragmentManager(), "timePicker");
        }
      }
    });
  }

  public WeekField(Context context, AttributeSet attrs) {
    super(context, attrs);
    doInit();
  }

  public WeekField(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
     doInit();
  }
}
