package V;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.valvodex.appTimer.R;
import com.valvodex.appTimer.domain.Interval;

import java.util.ArrayList;
import java.util.Collections;

import lang.ut;

/**
 * Text view that opens a one-item checklist and shows "Enable" or "Disable". The checked indexes
 * live in mSelectedItems.
 */
public class BooleanField extends TextView{
  /**
   * Index 0 is the only index collectMode maps, onto Interval.enabled.
   */
  static final String[]  items = new String[]{"Enable"};
  ArrayList<Integer> mSelectedItems = new ArrayList<Integer>();
  private int hour;
  private int minute;

  private boolean value;

  /**
   * Writes the selection into the interval. enabled ends true only when index 0 is checked, and
   * false otherwise, including for an empty list.
   */
  public void collectMode(Interval editingInterval)
  {
    editingInterval.enabled=false;
    for(int item:mSelectedItems){
      switch (item) {
        case 0: editingInterval.enabled=true;break;
      }
    }
  }

  /**
   * True whenever any index is checked; with a single item that means "Enable" is on.
   */
  public boolean getValue(){
     return mSelectedItems.size()>0;
  }

  public static class EnableDialogFragment extends DialogFragment
   {
     /**
      * Set by the owning field right after construction, before show().
      */
     private BooleanField parent;
     /**
      * The selection from before the dialog opened, put back by cancel, back or a tap outside.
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
      public Dialog onCreateDialog(Bundle savedInstanceState) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        boolean[] selected = new boolean[BooleanField.items.length];
       
        for(int i=0;i<selected.length;i++)
        {
          if(parent.mSelectedItems.contains(i)) selected[i]=true;
           else selected[i]=false;
        }


        // The selection restarts empty each time the dialog opens, and the checklist opens
        // unchecked, so only checks made in this dialog count. Cancel puts the old one back.
        originalList=parent.mSelectedItems;
        parent.mSelectedItems = new ArrayList<Integer>();
        builder.setTitle("Enable Interval")
        .setMultiChoiceItems(items, null,
              new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                 // Checking contains first keeps each index in the list at most once.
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
            // Sorted so the label lists items in array order.
            Collections.sort(parent.mSelectedItems);
            for(int item:parent.mSelectedItems)
            {
              arr.add(BooleanField.items[item]);
            }
            String txt=ut.mkString(arr, ",");
            // With nothing checked the label reads "Disable" instead of an empty string.
            if(ut.empty(arr))
            {
               parent.setText("Disable");
            }else
            {
              parent.setText(txt);
            }

          }
        })
        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int whichButton) {
                      /* User clicked cancel */
                      parent.mSelectedItems=originalList;
                  }
              });
        // Create the AlertDialog object and return it
        return builder.create();
      }

    }

  public BooleanField(Context context) {
    super(context);
    doInit();
  }

  private void doInit()
  {
    setOnClickListener(new OnClickListener(){

      public void onClick(View _v){
        Context context=getContext();
        if(context instanceof FragmentActivity) {
          FragmentActivity activity=(FragmentActivity)context;
          TextView v=(TextView)_v;

          DialogFragment newFragment = new EnableDialogFragment();
          ((EnableDialogFragment)newFragment).parent=BooleanField.this;
          if(!newFragment.isAdded())
            newFragment.show( activity.getSupportFragmentManager(), "timePicker");
        }
      }
    });
  }

  public BooleanField(Context context, AttributeSet attrs) {
    super(context, attrs);
    doInit();
  }

  public BooleanField(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
     doInit();
  }
}
