/*
 * Binds a list of ShareBrief records to ListView rows that show a title, a brief, either a shared
 * label or a point reward, and an image loaded through BitmapManager. getView inflates a new row
 * or reuses an old one, then passes the row's cached widgets to initInfo, which reads the record
 * at that position from listData. updateView marks one record as shared, using the share id held
 * in AppContext, and then redraws the list.
 */
package com.zallaTro.SuperGroundAttack.point.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.point.AppContext;
import com.zallaTro.SuperGroundAttack.point.bean.json.ShareBrief;
import com.zallaTro.SuperGroundAttack.point.utils.BitmapManager;

import java.util.List;

public class ListViewShareItemAdapter extends MyBaseAdapter<ShareBrief>{

	/**
	 * Created once per adapter with the share_pic bitmap as its default image; initInfo sends
	 * every row's image request through it.
	 */
	private BitmapManager bmpManager;
	
	public ListViewShareItemAdapter(Context context, List<ShareBrief> data, int resource){
		 super(context, data, resource);
		 Bitmap iconDefaultBmp = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.share_pic);
		bmpManager = new BitmapManager(iconDefaultBmp);
	}
	
	 /**
     * ListView Item设置
     */
	 @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //自定义视图
        ListItemView  listItemView = null;
        // A recycled row already carries its ListItemView in its tag, so findViewById runs only
        // when a new row is inflated.
        if (convertView == null) {
          //获取list_item布局文件的视图
            convertView = listContainer.inflate(this.itemViewResource, null);
            
            listItemView = new ListItemView();
            //获取控件对象
            listItemView.mTitle = (TextView) convertView.findViewById(R.id.ShareItemTitle);
            listItemView.mBrief = (TextView) convertView.findViewById(R.id.ShareItemBrief);
            listItemView.mPoint = (TextView) convertView.findViewById(R.id.ShareItemPoint);
            listItemView.mImage = (ImageView) convertView.findViewById(R.id.ShareItemImage);
           //设置控件集到convertView
            convertView.setTag(listItemView);
        }else {
            listItemView = (ListItemView)convertView.getTag();
        }

      //设置文字和图片
        initInfo(listItemView, position);
        
        return convertView;
    }
    
    private void initInfo(ListItemView listItemView, int position) {
    	ShareBrief bean = listData.get(position);
		listItemView.mTitle.setText(bean.title);
		listItemView.mBrief.setText(bean.brief);
		// A shareFlag of 1 shows the shared label; any other value shows the reward, so a point of
		// 5 gives "+5积分".
		if(bean.shareFlag == 1)
			listItemView.mPoint.setText("已转发");
		else
			listItemView.mPoint.setText("+"+String.valueOf(bean.point)+"积分");
		// An image is requested only when imageUrl is non-null and non-empty.
		if(bean.imageUrl!=null && bean.imageUrl.length() != 0){
			bmpManager.loadAdBitmap(bean.imageUrl, listItemView.mImage, 
					BitmapFactory.decodeResource(context.getResources(),
							R.drawable.share_pic));
		}
	}
    
    /**
	 * 检查是否已转发并更新
	 */
	public void updateView(){
		// Only the first record whose id matches the stored share id is marked, and the stored id
		// is reset to 0 so a later call does not mark it again; notifyDataSetChanged then reruns
		// initInfo on the visible rows.
		for( ShareBrief bean : listData){
			if(bean.getId() == AppContext.getInstance().getShareId()){
				bean.shareFlag = 1;
				  AppContext.getInstance().setShareId(0);
				  break;
			}
		}
		
		notifyDataSetChanged();
	}
	
	static class ListItemView{
	        TextView mTitle;
	        TextView mBrief;
	        TextView mPoint;
	        ImageView mImage;
	 }
}
