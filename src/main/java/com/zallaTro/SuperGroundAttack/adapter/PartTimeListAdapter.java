/*
 * List adapter for part-time job entries that shows the title, creation time, pay terms and job
 * type name in each row. Rows are recycled through a ViewHolder kept in the view's tag. On each
 * call, getView rebinds all four text views from the entry at that position.
 */
package com.zallaTro.SuperGroundAttack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.bean.PartTimeListModel;
import com.zallaTro.SuperGroundAttack.utils.Tool;

import java.util.List;

/**
 * 兼职列表
 */
public class PartTimeListAdapter extends BaseAdapter {

	private List<PartTimeListModel> partLists;
	private LayoutInflater inflater;
	private Context context;

	public PartTimeListAdapter(Context context,
			List<PartTimeListModel> partLists) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.partLists = partLists;
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows.
		return partLists == null ? 0 : partLists.size();
	}

	@Override
	public Object getItem(int position) {
		return partLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_parttimelist, null);

			holder.tvJobTitle = (TextView) convertView.findViewById(R.id.tvJobTitle);
			holder.tvCreateTime = (TextView) convertView.findViewById(R.id.tvCreateTime);
			holder.tvTreatment = (TextView) convertView.findViewById(R.id.tvTreatment);
			holder.partOffice = (TextView) convertView.findViewById(R.id.partOffice);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvJobTitle.setText(partLists.get(position).getJobTitle());
		// The creation time is passed through Tool.dataFormate before it is displayed, so it is
		// not shown raw.
		holder.tvCreateTime.setText(Tool.dataFormate(partLists.get(position).getCreateTime()));
		holder.tvTreatment.setText(partLists.get(position).getTreatment());
		// The partOffice view shows the job type name.
		holder.partOffice.setText(partLists.get(position).getJobTypeName());

		return convertView;
	}

	class ViewHolder {
		private TextView tvJobTitle;
		private TextView tvCreateTime;
		private TextView tvTreatment;
		private TextView partOffice;
	}

}
