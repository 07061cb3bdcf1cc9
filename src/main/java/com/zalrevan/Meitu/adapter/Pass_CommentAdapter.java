/*
 * Binds passenger comments to list rows. It shows the star rating and remark, the driver's avatar
 * and name when driver info is present, and the departure time and route. The time view is built
 * in steps: it is first set to the driver part (or to empty text), and then the time is appended
 * to it.
 */
package com.zalrevan.Meitu.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalrevan.Meitu.R;
import com.zalrevan.meitupublic.adapter.CommonAdapter;
import com.zalrevan.meitupublic.adapter.ViewHolder;
import com.zalrevan.meitupublic.entity.Pass_Comment;
import com.zalrevan.meitupublic.util.PhotoUtil;
import com.zalrevan.meitupublic.util.Tool;
import com.zalrevan.meitupublic.view.ImageSpanTextView;
import com.zalrevan.meitupublic.view.MyTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Pass_CommentAdapter extends CommonAdapter<Pass_Comment> {

	public Pass_CommentAdapter(Context context, List<Pass_Comment> datas,
			int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, Pass_Comment item, int position) {
		// Unlike the trip adapters, convert does no null check on the item.
		RatingBar ratingBar=(RatingBar)holder.getView(R.id.commentStar);
		ratingBar.setRating(item.getStar());
		MyTextView content=(MyTextView)holder.getView(R.id.commentContent);
		content.setText(item.getRemark());
		ImageSpanTextView myCommentTime=(ImageSpanTextView)holder.getView(R.id.commentTime);
		if(item.getDriver_info()!=null) {
			//设置司机头像
			ImageView myCommentDriver=(ImageView)holder.getView(R.id.commentDriver);
			// Loads the avatar asynchronously through Universal Image Loader, with display options
			// built from the default avatar drawable.
			ImageLoader.getInstance().displayImage(item.getDriver_info().getDriver_avatar(), myCommentDriver, PhotoUtil.getCircleOptions(R.drawable.default_avatar));
			// Sex 1 and 2 each add a matching icon through setImage; any other value shows the
			// name text alone.
			if(item.getDriver_info().getSex()==1){
				myCommentTime.setImage(item.getDriver_info().getReal_name().substring(0, 1)+"师傅"+"  ", R.drawable.icon_man,1,false,0);
			}else if (item.getDriver_info().getSex()==2) {
				myCommentTime.setImage(item.getDriver_info().getReal_name().substring(0, 1)+"师傅"+"  ", R.drawable.icon_woman,1,false,0);
			}else {
				myCommentTime.setText(item.getDriver_info().getReal_name().substring(0, 1)+"师傅"+"  ");
			}
			// A tab separates the driver part from the time that is appended below.
			myCommentTime.append("\t");
		}else {
			// The text must be reset here, because the time below is appended rather than set.
			myCommentTime.setText("");
		}
		//设置订单起始时间
		myCommentTime.append(Tool.parseHM(item.getStart_off_time()));
		TextView myCommentAddr=(TextView)holder.getView(R.id.commentAddr);
		// The route is shown as "start - destination".
		myCommentAddr.setText(item.getStart_point()+" - "+item.getDst_point());
		
	}
	
	

}
