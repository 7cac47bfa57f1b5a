/*
 * Shows one SoftInfo's details in a full-screen activity started by the list click listeners.
 * onCreate finds every view and attaches the back and download listeners, and only then calls
 * bindData. bindData reads the title and data extras, fills the text views, sets the star row and
 * the icon, and stores the SoftInfo as the download layout's tag. The back and download listeners
 * are separate classes that hold this activity.
 */
package com.nd.rj.common.recommend.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.oap.R;
import com.nd.rj.common.recommend.RecommendImageLoader;
import com.nd.rj.common.recommend.model.SoftInfo;

public class NdSoftDetailView extends Activity {
	private Button backButton;
	private RelativeLayout downloadLayout;
	private TextView titleView;
	private TextView idView;
	private TextView licenseView;
	private TextView companyView;
	private ImageView rating1View;
	private ImageView rating2View;
	private ImageView rating3View;
	private ImageView rating4View;
	private ImageView rating5View;
	private ImageView imageView;
	private TextView descView;
	
	/**
	 * Created in bindData and used there for the icon lookup.
	 */
	private RecommendImageLoader recommendLoader;
	
	

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Must come before setContentView, because Android rejects a window feature request once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nd_recommend_soft_detail);
		
		backButton =(Button) findViewById(R.id.bBack);
		backButton.setOnClickListener(backClickListener);
		
		downloadLayout = (RelativeLayout) findViewById(R.id.softDownload);
		downloadLayout.setOnClickListener(downloadClickListener);
		
		titleView =(TextView) findViewById(R.id.tvTitle);
		idView =(TextView) findViewById(R.id.titleId);
		licenseView =(TextView) findViewById(R.id.license);
		companyView =(TextView) findViewById(R.id.company);
		rating1View =(ImageView) findViewById(R.id.fRating1);
		rating2View =(ImageView) findViewById(R.id.fRating2);
		rating3View =(ImageView) findViewById(R.id.fRating3);
		rating4View =(ImageView) findViewById(R.id.fRating4);
		rating5View =(ImageView) findViewById(R.id.fRating5);
		imageView =(ImageView) findViewById(R.id.image);
		descView =(TextView) findViewById(R.id.tvSoftDes);
		
		// Runs last because it writes into the views found above; called earlier, it would use
		// null fields.
		bindData();
		
	}

	@SuppressWarnings("deprecation")
	protected void bindData() {
		recommendLoader = new RecommendImageLoader(this);
		Intent intent = getIntent();
		
		titleView.setText(intent.getStringExtra("title"));
		// The data extra must hold a SoftInfo. If it is missing, info is null and the getters
		// below throw, since nothing here checks it.
		SoftInfo info = (SoftInfo) getIntent().getSerializableExtra("data");
		
		idView.setText(info.getSoftName());
		// String concatenation shows a null license as (null).
		licenseView.setText("("+info.getLicense()+")");
		companyView.setText(info.getCompany());
		descView.setText(info.getDescribe());
		
		// The tag carries the whole SoftInfo to the download click listener.
		downloadLayout.setTag(info);
		
		setRating(info.getRating());
		
		// When the loader returns null for the icon path, the smile drawable stands in.
		Drawable d = recommendLoader.loadCachedDrawable(info.getIcoPath(),info);
		if(d == null){
			imageView.setImageResource(R.drawable.nd_recommend_smile);
		}else{
			imageView.setImageDrawable(d);
		}
		
	}

	/**
	 * Truncates toward zero, then lights that many gold stars from the left, so 3.7 gives three
	 * gold and two gray. Anything below 1, including 0, negatives and NaN (which casts to 0),
	 * still shows one gold star, so 0 and 1 look the same. Anything above 5 shows five gold.
	 */
	public void setRating(float ratingValue){
		int rating = (int)ratingValue;
		if(rating<1){
			rating1View.setImageResource(R.drawable.nd_recommend_star_gold);
			rating2View.setImageResource(R.drawable.nd_recommend_star_gray);
			rating3View.setImageResource(R.drawable.nd_recommend_star_gray);
			rating4View.setImageResource(R.drawable.nd_recommend_star_gray);
			rating5View.setImageResource(R.drawable.nd_recommend_star_gray);
		}else if(rating>5){
			rating1View.setImageResource(R.drawable.nd_recommend_star_gold);
			rating2View.setImageResource(R.drawable.nd_recommend_star_gold);
			rating3View.setImageResource(R.drawable.nd_recommend_star_gold);
			rating4View.setImageResource(R.drawable.nd_recommend_star_gold);
			rating5View.setImageResource(R.drawable.nd_recommend_star_gold);
		}else{
			// Every case sets all five views, so no star keeps its image from an earlier call.
			switch(rating){
				case 1:
					rating1View.setImageResource(R.drawable.nd_recommend_star_gold);
					rating2View.setImageResource(R.drawable.nd_recommend_star_gray);
					rating3View.setImageResource(R.drawable.nd_recommend_star_gray);
					rating4View.setImageResource(R.drawable.nd_recommend_star_gray);
					rating5View.setImageResource(R.drawable.nd_recommend_star_gray);
					break;
				case 2:
					rating1View.setImageResource(R.drawable.nd_recommend_star_gold);
					rating2View.setImageResource(R.drawable.nd_recommend_star_gold);
					rating3View.setImageResource(R.drawable.nd_recommend_star_gray);
					rating4View.setImageResource(R.drawable.nd_recommend_star_gray);
					rating5View.setImageResource(R.drawable.nd_recommend_star_gray);
					break;
				case 3:
					rating1View.setImageResource(R.drawable.nd_recommend_star_gold);
					rating2View.setImageResource(R.drawable.nd_recommend_star_gold);
					rating3View.setImageResource(R.drawable.nd_recommend_star_gold);
					rating4View.setImageResource(R.drawable.nd_recommend_star_gray);
					rating5View.setImageResource(R.drawable.nd_recommend_star_gray);
					break;
				case 4:
					rating1View.setImageResource(R.drawable.nd_recommend_star_gold);
					rating2View.setImageResource(R.drawable.nd_recommend_star_gold);
					rating3View.setImageResource(R.drawable.nd_recommend_star_gold);
					rating4View.setImageResource(R.drawable.nd_recommend_star_gold);
					rating5View.setImageResource(R.drawable.nd_recommend_star_gray);
					break;
				case 5:
					rating1View.setImageResource(R.drawable.nd_recommend_star_gold);
					rating2View.setImageResource(R.drawable.nd_recommend_star_gold);
					rating3View.setImageResource(R.drawable.nd_recommend_star_gold);
					rating4View.setImageResource(R.drawable.nd_recommend_star_gold);
					rating5View.setImageResource(R.drawable.nd_recommend_star_gold);
					break;
			}
		}
	}
	
	/**
	 * Field initializers run when the activity is constructed, before onCreate, so both listeners
	 * exist when onCreate attaches them.
	 */
	private android.view.View.OnClickListener backClickListener = new BackClickListener(this);
	
	private android.view.View.OnClickListener downloadClickListener = new DownloadClickListener(this);


}
