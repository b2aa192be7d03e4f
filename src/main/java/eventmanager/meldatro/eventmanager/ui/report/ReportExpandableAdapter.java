/*
 * Feeds an ExpandableListView with one row per header string and child rows looked up from a map
 * keyed by that same header. Each child is cast to ReportsResponseDto.Common and shows its name
 * and total. Each header shows a bold count from the report summary and an icon chosen by the
 * header's position. Callers must supply a list in the children map for every header in groups, in
 * the order the headers should appear.
 */
package eventmanager.meldatro.eventmanager.ui.report;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelor.utils.Log;

import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.dto.ReportsResponseDto;

import java.util.List;
import java.util.Map;

public class ReportExpandableAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<String> groups;
	/**
	 * Children are keyed by header text, not by position, so each entry in groups needs a matching
	 * key here or getChild and getChildrenCount fail.
	 */
	private Map<String,List<?>> children;
	/**
	 * The whole report is kept only for the summary yes and no values shown in the header rows.
	 */
	private ReportsResponseDto report;
	public static final String TAG = "ReportExpandableAdapter";


	public ReportExpandableAdapter(Context context, List<String> groups, Map<String, List<?>> childData, ReportsResponseDto reports)
	{
		this.context = context;
		this.groups = groups;
		this.children = childData;
		 this.report = reports;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) 
	{
		// Resolves the header text at groupPosition first, then indexes into that header's child
		// list.
		return children.get(groups.get(groupPosition)).get(childPosition);
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) 
	{
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) 
	{
		Log.d("list pos","==="+groupPosition);
		Log.d("expandedpos","==="+childPosition);
		// The cast assumes every child list holds ReportsResponseDto.Common items.
		ReportsResponseDto.Common child = (ReportsResponseDto.Common) getChild(groupPosition, childPosition);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// A recycled row is reused as is; both text fields are overwritten below, so no earlier
		// values remain.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.expandable_list_item, null);

		TextView ticketTypeName = (TextView) convertView.findViewById(R.id.ticketTypeName);
		TextView ticketCount = (TextView) convertView.findViewById(R.id.ticketCount);


		ticketTypeName.setText(child.name);
		ticketCount.setText(child.total);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) 
	{
		return children.get(groups.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) 
	{
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() 
	{
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) 
	{
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) 
	{
		Log.d(TAG ,"===== list position ==="+groupPosition);
		String group = (String) getGroup(groupPosition);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.expandable_group, null);

		TextView listTitle = (TextView) convertView.findViewById(R.id.listTitle);
		TextView checkinTotal = (TextView) convertView.findViewById(R.id.checkInTotalCount);
		ImageView image = (ImageView) convertView.findViewById(R.id.image_stats);

		listTitle.setTypeface(null, Typeface.BOLD);
		listTitle.setText(group);
		//----set image
		image.setImageDrawable(convertView.getContext().getResources().getDrawable(R.drawable.check_copy));
		checkinTotal.setText(report.report.yes);
		checkinTotal.setTypeface(null, Typeface.BOLD);
		// Every header first gets the check-in icon and the yes count. Position 1, where both
		// fragments here place Absentees, then swaps in the no count and the cancel icon, so a
		// recycled row never keeps the other group's values.
		if(groupPosition==1)
		{
			checkinTotal.setText(report.report.no);
			image.setImageDrawable(convertView.getContext().getResources().getDrawable(R.drawable.cancel));
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) 
	{
		return true;
	}
	@Override
	public boolean hasStableIds() 
	{
		// Ids are plain positions, so they are reported as unstable.
		return false;
	}
}
