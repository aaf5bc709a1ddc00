/*
 * Builds the home screen: a banner pager with dot indicators and auto-scroll, a category grid, a
 * row of promotion cells with countdowns, and a best-goods list. onCreateView sends the data
 * requests with mHandler as the reply target, and mHandler parses each JSON reply, replaces the
 * matching list and rebuilds its adapter or cells. MyThread posts AUTO_MSG every two seconds while
 * the fragment is resumed, and mHandler advances the pager from index, which page selection also
 * updates. Each promotion cell runs its own countdown thread, ended by bumping promoteRound. Taps
 * open category, goods-detail or web activities.
 */
package com.raldeno.mall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brabetix.tool.ListUtil;
import com.brabetix.tool.MyToast;
import com.google.gson.reflect.TypeToken;
import com.raldeno.http.Constants;
import com.raldeno.http.JsonUtil;
import com.raldeno.http.PublicRequest;
import com.raldeno.loader.ImageLoader;
import com.raldeno.mall.LodingDialog;
import com.raldeno.mall.MainActivity;
import com.raldeno.mall.R;
import com.raldeno.mall.SearchActivity;
import com.raldeno.mall.WebLinkActivity;
import com.raldeno.mall.adapter.BannerAdapter;
import com.raldeno.mall.adapter.HomeBestAdapter;
import com.raldeno.mall.adapter.HomeCatAdapter;
import com.raldeno.mall.entity.Banner;
import com.raldeno.mall.entity.HomeBest;
import com.raldeno.mall.entity.HomeCat;
import com.raldeno.mall.entity.HomePromote;
import com.raldeno.mall.home.CategoryActivity;
import com.raldeno.mall.home.GoodsDetailActivity;
import com.raldeno.mall.home.PromoteMoreActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_home extends Fragment implements AdapterView.OnItemClickListener {

	private View view;
	private LayoutInflater inflaterBanner;

	/** 广告 */
	private ArrayList<Banner> BannerList = new ArrayList<Banner>();
	/** imageloader类 */
	private ImageLoader mImageLoader;
	/**
	 * One page per banner, rebuilt by mViewAdapter; its size is where the AUTO_MSG case wraps back
	 * to page 0.
	 */
	private ArrayList<View> mViewList = new ArrayList<View>();
	private BannerAdapter mBannerAdapter;
	private int bannerCount;
	private ImageView[] indicator_imgs;
	private ImageView imgView;
	private ViewPager mViewPager;
	private final int AUTO_MSG = 1;
	/**
	 * The page the next AUTO_MSG tick shows; onPageSelected sets it to the selected page plus one.
	 */
	private int index = 0;
	/**
	 * The banner page whose entry in links a banner click opens.
	 */
	private int selectedPage = 0;
	/**
	 * Created with the fragment and started at most once, by the first mViewAdapter call made
	 * before onDestroy.
	 */
	MyThread thread = new MyThread();
	private TextView mTitle;
	private ImageView mRight;
	private FrameLayout mFrame;
	private GridView mGridViewCat;
	private ArrayList<HomeCat> mListCat = new ArrayList<HomeCat>();
	private HomeCatAdapter mCatAdapter;
	private ArrayList<HomePromote> mListPromote = new ArrayList<HomePromote>();
	private LinearLayout mlinePromote;
	private LinearLayout mPromoteMore;
	private ListView mListViewBest;
	private ArrayList<HomeBest> mListBest = new ArrayList<HomeBest>();
	private HomeBestAdapter mBestAdapter;

	private LodingDialog dialog;
	private ImageView mImageView;
	private View viewPromote;
	private View viewBanner;
	/**
	 * One link string per banner, in page order, taken from each banner entry's content field.
	 */
	private ArrayList<String> links = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// mHandler dismisses this dialog on the first message it handles, whichever reply or tick
		// that is.
		dialog = LodingDialog.DialogFactor(getActivity(), "正在加载", false);
		PublicRequest http = new PublicRequest(mHandler);
		// The banner is requested on every view creation; the other three lists live in fields
		// across view recreation and are requested only while still empty.
		http.Banner(getActivity().getApplicationContext());

		if (mListCat.size() <= 0) {
			PublicRequest http2 = new PublicRequest(mHandler);
			http2.HomeCat(getActivity().getApplicationContext());
		}
		if (mListPromote.size() <= 0) {
			PublicRequest http3 = new PublicRequest(mHandler);
			http3.HomePromote(getActivity().getApplicationContext());
		}

		if (mListBest.size() <= 0) {
			PublicRequest http4 = new PublicRequest(mHandler);
			http4.HomeBest(getActivity().getApplicationContext());
		}
		view = inflater.inflate(R.layout.fragment_home, container, false);
		inflaterBanner = LayoutInflater.from(getActivity());
		mImageLoader = new ImageLoader(getActivity());
		initData();
		initViews(view);
		return view;
	}

	private void initData() {

	}

	private void initViews(View v) {
		mTitle = (TextView) v.findViewById(R.id.top_title);
		mRight = (ImageView) v.findViewById(R.id.top_rigth);
		mTitle.setText("米淘");
		mRight.setImageResource(R.drawable.selete);
		mRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SearchActivity.class));
			}
		});
		mFrame = (FrameLayout) v.findViewById(R.id.frame);
		LinearLayout.LayoutParams lParams_vp = (LinearLayout.LayoutParams) mFrame
				.getLayoutParams();
		lParams_vp.width = MainActivity.width;
		// Integer division runs first: a width of 720 gives 720 / 122 = 5, then 5 * 60 = 300
		// pixels of height.
		lParams_vp.height = MainActivity.width / 122 * 60;

		mViewPager = (ViewPager) v.findViewById(R.id.vp);
		mGridViewCat = (GridView) v.findViewById(R.id.home_gridview_cat);
		if (getActivity() != null) {
			mCatAdapter = new HomeCatAdapter(getActivity(), mListCat);
			mGridViewCat.setAdapter(mCatAdapter);
		} else {
			PublicRequest http2 = new PublicRequest(mHandler);
			http2.HomeCat(getActivity().getApplicationContext());
		}
		// Sized here from the list held so far; each category reply sizes the grid again after
		// swapping the adapter.
		ListUtil.setGridViewHeightBasedOnChildren2(mGridViewCat, 4, 0);
		mGridViewCat.setOnItemClickListener(this);

		mlinePromote = (LinearLayout) v.findViewById(R.id.home_gridview_promote);

		// Builds cells from any promotions kept from an earlier view; a promotion reply clears and
		// rebuilds them.
		initPromote();

		mPromoteMore = (LinearLayout) v.findViewById(R.id.home_promote_more);
		mPromoteMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), PromoteMoreActivity.class));
			}
		});

		mListViewBest = (ListView) v.findViewById(R.id.home_listview_best);
		if (getActivity() != null) {
			mBestAdapter = new HomeBestAdapter(getActivity(), mListBest);
			mListViewBest.setAdapter(mBestAdapter);
			ListUtil.setListViewHeightBasedOnChildren(mListViewBest, 5);
		} else {
			PublicRequest http4 = new PublicRequest(mHandler);
			http4.HomeBest(getActivity().getApplicationContext());
		}
		mListViewBest.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		switch (parent.getId()) {
		case R.id.home_gridview_cat:
			switch (position) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				// Positions 0 to 6 open the category of that cell by its cat_id; positions past 7
				// match no case and open nothing.
				intent.putExtra("cat_id", mListCat.get(position).getCat_id());
				startActivity(intent.setClass(getActivity(),CategoryActivity.class));
				break;
			// Position 7 opens CategoryActivity with no cat_id; it is the blank HomeCat the
			// category reply appends, when that reply holds seven categories.
			case 7:
				startActivity(intent.setClass(getActivity(),CategoryActivity.class));
				break;
			}
			break;
		case R.id.home_listview_best:
			// The tapped row's goods_id is read from mListBest, the list the current adapter was
			// built on.
			intent.putExtra("goods_id", mListBest.get(position).getGoods_id());
			intent.setClass(getActivity(), GoodsDetailActivity.class);
			startActivity(intent);
			break;
		}
	}

	private void initPromote() {
		
		// The countdown threads of earlier cells end when this round starts.
		final int round = ++promoteRound;
		
		for(int i = 0 ;i<mListPromote.size();i++){
			
			HomePromote homePromote = mListPromote.get(i);
			viewPromote = inflaterBanner.inflate(R.layout.grid_item_homepromote, null);
			// Each cell is a third of the screen wide and its image a square a quarter wide: a
			// width of 720 gives 240 and 180 pixels.
			LinearLayout.LayoutParams sp_params = new LinearLayout.LayoutParams(MainActivity.width/3, LinearLayout.LayoutParams.WRAP_CONTENT);
			viewPromote.setLayoutParams(sp_params);
			viewPromote.setOnClickListener(new PromoteClick(i));
			ImageView PromoteImg = (ImageView) viewPromote.findViewById(R.id.item_homepromote_img);
			LinearLayout.LayoutParams Params = (LinearLayout.LayoutParams) PromoteImg.getLayoutParams();
			Params.width =MainActivity.width/4;
			Params.height =MainActivity.width/4;
			TextView PromoteName = (TextView) viewPromote.findViewById(R.id.item_homepromote_title);
			TextView PromotePrice = (TextView) viewPromote.findViewById(R.id.item_homepromote_price);
			TextView PromoteShopPrice = (TextView) viewPromote.findViewById(R.id.item_homepromote_shop);
			
			final TextView promoteTime = (TextView) viewPromote.findViewById(R.id.item_homepromote_shi);
			

			final Handler countdownHandler = new Handler();
			
			// Hours, minutes and seconds of the time left, after its whole days.
			final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

			// The server value is the end in seconds since 1970; the countdown starts from the
			// whole seconds left until then, so it ends on zero. An end already past, or zero,
			// starts no countdown.
			promoteEndMillis = (homePromote.getPromote_end_date() - System.currentTimeMillis()/1000)*1000;
			
			// Example: an end 90061 seconds after now gives 90061000 ms, shown first as
			// 01天01:01:01, then counted down one second per loop.
			if(promoteEndMillis > 0 ){
				promoteTime.setText(timeLeft(simpleDateFormat, promoteEndMillis));
				new Thread(new Runnable() { //开一个线程
		            // Copied when this Runnable is built inside the loop, so each thread keeps its
		            // own cell's time even though the next cell overwrites promoteEndMillis.
		            long remaining = promoteEndMillis;
		            @Override
		            public void run() {
		                // The loop also ends once initPromote or onDestroyView has raised
		                // promoteRound past the round this cell was built in.
		                while(remaining > 0 && round == promoteRound) {//这是一个倒计数
		                    remaining -= 1000;
		                    // countdownHandler was created on the UI thread in initPromote, so the
		                    // posted setText runs there and not on this worker thread.
		                    countdownHandler.post(new Runnable() {
		                        public void run() {//在run()里执行UI操作
		                            promoteTime.setText(timeLeft(simpleDateFormat, remaining));
		                        }
		                    });
		                    try {
		                        Thread.sleep(1000);//线程休眠1秒
		                    } catch (InterruptedException e) {
		                        e.printStackTrace();
		                    }
		                }
		                
		            }
		        }).start();
			}else{
				promoteTime.setText("时间已到");
			}
			PromoteName.setText(homePromote.getGoods_name());
			PromotePrice.setText("￥" + homePromote.getPromote_price());
			PromoteShopPrice.setText("￥" + homePromote.getShop_price());
			// Without a thumbnail address the cell shows the launcher icon instead of loading an
			// image.
			if(homePromote.getGoods_thumb()!=null){
				
				mImageLoader.DisplayImage(homePromote.getGoods_thumb(), PromoteImg);
			}else{
				PromoteImg.setImageResource(R.drawable.ic_launcher);
			}
			// Cells are only appended, so the promotion reply clears mlinePromote before calling
			// this; initViews calls it on a freshly inflated row.
			mlinePromote.addView(viewPromote);
		}
	}

	/** The time left as whole days, then hours, minutes and seconds in the given format. */
	private static String timeLeft(SimpleDateFormat hms, long millis) {
		// Example: 90061000 ms gives 90061000 / 86400000 = 1 day, and the rest read as a UTC time
		// gives 01:01:01, so 01天01:01:01.
		return String.format("%02d天", millis / 86400000) + hms.format(new Date(millis));
	}

	/**
	 * Scratch value shared by all cells of one initPromote call; each countdown thread copies it
	 * before the next cell overwrites it.
	 */
	private long promoteEndMillis = 0;
	/** Counts the sets of promotion cells built; a countdown runs only while its set is the last. */
	private volatile int promoteRound = 0;
	
	// 设置广告
	private void mViewAdapter(ArrayList<Banner> data) {
		// A fresh list on each call, so the adapter built below never holds pages of an earlier
		// banner reply.
		mViewList=new ArrayList<View>();
		for(int i = 0 ;i<data.size() ; i++){
			viewBanner = inflaterBanner.inflate(
					R.layout.page1, null);
			mImageView = (ImageView) viewBanner.findViewById(R.id.home_banner);
			mImageLoader.DisplayImage(data.get(i).getPicture(), mImageView);
			mViewList.add(viewBanner);
		}
		Log.i("kkk12",  mViewList.size()+"");
		// The adapter receives the page views, this fragment and the links list itself, which the
		// banner reply clears and refills in place.
		mBannerAdapter = new BannerAdapter(mViewList, this, links);

		mViewPager.setAdapter(mBannerAdapter);
		// Restarts auto-scroll from page 0 of the new pages.
		index = 0;
			// MyThread loops until the fragment is destroyed and is started once. Later banner
			// replies only reset index and rebuild the adapter.
			if (!thread.isAlive() && !destroyed) {
				thread.start();
			}
			bannerCount = data.size();
			indicator_imgs = new ImageView[bannerCount];
			// Uses the root view stored in onCreateView to find the indicator container.
			initIndicator(view);
	}
	private void initIndicator(View view) {
		View v = view.findViewById(R.id.indicator);
		if (getActivity() != null) {

			// Rebuilds the dots from scratch, one per page, after dropping the dots of any earlier
			// banner reply.
			indicator_imgs = new ImageView[bannerCount];
			((ViewGroup) v).removeAllViews();

			for (int i = 0; i < bannerCount; i++) {
				imgView = new ImageView(getActivity());
				// Each dot is 10 by 10 pixels, with 7 pixels at the sides and 10 above and below.
				LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(
						10, 10);
				params_linear.setMargins(7, 10, 7, 10);
				imgView.setLayoutParams(params_linear);
				indicator_imgs[i] = imgView;
				// The first dot starts focused, matching page 0 after the adapter is set.
				if (i == 0) {
					indicator_imgs[i]
							.setBackgroundResource(R.drawable.page_focused);
				} else {
					indicator_imgs[i]
							.setBackgroundResource(R.drawable.page_unfocused);
				}
				((ViewGroup) v).addView(indicator_imgs[i]);
			}
		}

		// Each banner reply replaces this listener with one over the new dot array.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() { // viewPager
			// 页面改变的监听器
			@Override
			public void onPageSelected(int position) { // 页面选择响应函数

				for (int i = 0; i < indicator_imgs.length; i++) {// page的下标根据你定义的viewPage页面的数量而定
					// Entries stay null when initIndicator ran without an activity, since the
					// array mViewAdapter sized was then left unfilled.
					if (indicator_imgs[i] != null)
						indicator_imgs[i]
								.setBackgroundResource(R.drawable.page_unfocused); // 设置没换页面时的小圆点的样子
					// ToGoodsDetail opens selectedPage's link; the next auto-scroll tick shows the
					// page after it.
					index = position + 1;
					selectedPage = position;
				}
				try {
				// A position with no dot, a null entry or one past the end, throws here; the
				// exception is printed and no dot turns focused.
				indicator_imgs[position]
						.setBackgroundResource(R.drawable.page_focused); // 设置换到此页面下的小圆点的样子
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}

			// 要传到下一页的偏移量，百分比：偏移的像素值/屏幕宽度，当正从第0页向第1页滑动时，第0页的offset从0逐渐增加到接近1，第1页的offset从接近-1逐渐增加到0。
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) { // 状态在变化时的响应函数

			}
		});
	}

	/**
	 * Sets a click listener on the given view that opens the link of the banner page selected at
	 * click time.
	 */
	public void ToGoodsDetail(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no links yet, a click only logs.
				if (links != null && links.size() > 0) {
					Log.e("ddddd", "aaaaaaaaaa1");
					Log.e("ddddd", links.toString());
					// Links of 3 characters or fewer open nothing, nor do longer ones that start
					// with neither id= nor http.
					if (links.get(selectedPage).length() > 3) {
						String id = links.get(selectedPage).substring(0, 3);
						if (id.equals("id=")) {
							Log.e("ddddd", "aaaaaaaaaa2");
							Intent intent = new Intent();
							// Example: the link id=57 opens goods 57; everything after the first
							// three characters becomes goods_id.
							intent.putExtra("goods_id", links
									.get(selectedPage)
									.substring(3, links.get(selectedPage).length()));
							intent.setClass(getActivity(),
									GoodsDetailActivity.class);
							getActivity().startActivity(intent);
						} else if(links.get(selectedPage).startsWith("http")){
							Log.e("ddddd", "aaaaaaaaaa3");
							Intent intent = new Intent();
							// The whole link is passed as the web extra.
							intent.putExtra("web", links.get(selectedPage));
							intent.setClass(getActivity(),WebLinkActivity.class);
							getActivity().startActivity(intent);
						}
					}
					Log.e("ddddd", "aaaaaaaaaa5");
				} else {
					Log.e("ddddd", "aaaaaaaaaa4");
				}

			}
		});

	}

	/** 轮动线程 */
	class MyThread extends Thread {
		public void run() {
			// Ends within one two-second sleep after onDestroy sets destroyed.
			while (!destroyed) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// onPause clears resumed and onResume sets it. While paused, the thread keeps
				// sleeping but posts no scroll messages.
				if (resumed) {
					Message message = new Message();
					message.what = AUTO_MSG;
					mHandler.sendMessage(message);
				}
			}
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (dialog != null) {

					dialog.dismiss();
				}
				JSONObject jsonObj;
				String succeed;
				switch (msg.what) {
				case AUTO_MSG:
					// Example with three pages: ticks show pages 0, 1 and 2; with index then 3,
					// the pager jumps to page 0 without animation and index becomes 1.
					if (index != mViewList.size()) {
						mViewPager.setCurrentItem(index++);
					} else {
						index = 0;
						mViewPager.setCurrentItem(index++, false);
					}
					break;

				case 404:
					// Code 404 shows the text in msg.obj as a toast.
					MyToast.ToastMe(getActivity(), msg.obj.toString());
					break;


				case Constants.BANNER:
					jsonObj = new JSONObject(msg.obj.toString());
					// The banner reply signals success in status.succeed; the other three replies
					// use a top-level code field.
					succeed = jsonObj.getJSONObject("status").getString(
							"succeed");
					Log.i("kkk123", succeed);
					if (succeed.equals("1")) {
						String jsonData = jsonObj.getString("data");
						BannerList = JsonUtil.instance().fromJson(
								jsonData, new TypeToken<ArrayList<Banner>>() {
								}.getType());
						if (BannerList != null) {
							links.clear();
							for(int i  = 0 ;i <BannerList.size(); i++){
								// Each link comes from the same index of the raw data array as its
								// Banner, so link i belongs to page i.
								links.add(jsonObj.getJSONArray("data").getJSONObject(i).getString("content"));
							}
							mViewAdapter(BannerList);
						}
					} else {
						MyToast.ToastMe(getActivity(),
								jsonObj.getString("message"));
					}
					break;
				case Constants.HOME_CAT:
					jsonObj = new JSONObject(msg.obj.toString());
					String succeed1 = jsonObj.getString("code");
					if (succeed1.equals("1")) {
						String jsonData = jsonObj.getString("data");
						mListCat = JsonUtil.instance().fromJson(
								jsonData, new TypeToken<ArrayList<HomeCat>>() {
								}.getType());
						if (mListCat != null) {
							HomeCat catMore = new HomeCat();
							// This blank cell is always last, after the categories of the reply.
							mListCat.add(catMore);
							if(getActivity()!=null){
							// A new adapter is needed because the old one was built on the list
							// just replaced.
							mCatAdapter = new HomeCatAdapter(getActivity(),
									mListCat);
							mGridViewCat.setAdapter(mCatAdapter);
							ListUtil.setGridViewHeightBasedOnChildren2(
									mGridViewCat, 4, 0);
							}
						}
					} else {
						MyToast.ToastMe(getActivity(),
								jsonObj.getString("message"));
					}
					break;
				case Constants.HOME_PROMOTE:
					jsonObj = new JSONObject(msg.obj.toString());
					String succeed2 = jsonObj.getString("code");
					if (succeed2.equals("1")) {
						String jsonData = jsonObj.getString("data");
						mListPromote = JsonUtil.instance().fromJson(
								jsonData,
								new TypeToken<ArrayList<HomePromote>>() {
								}.getType());
						if (mListPromote != null) {
							// Clears the old cells before initPromote appends the new ones;
							// initPromote's round bump stops their countdowns.
							mlinePromote.removeAllViews();
							initPromote();
						}
					} else {
						MyToast.ToastMe(getActivity(),
								jsonObj.getString("message"));
					}
					break;
				case Constants.HOME_BEST:
					jsonObj = new JSONObject(msg.obj.toString());
					String succeed3 = jsonObj.getString("code");
					if (succeed3.equals("1")) {
						String jsonData = jsonObj.getString("data");
						mListBest = JsonUtil.instance().fromJson(
								jsonData, new TypeToken<ArrayList<HomeBest>>() {
								}.getType());
						if (mListBest != null) {
							if(getActivity()!=null){
							// As with categories, the adapter is rebuilt over the new list and the
							// list height is recomputed for it.
							mBestAdapter = new HomeBestAdapter(getActivity(),
									mListBest);
							mListViewBest.setAdapter(mBestAdapter);
							ListUtil.setListViewHeightBasedOnChildren(
									mListViewBest, 5);
							}

						}
					} else {
						MyToast.ToastMe(getActivity(),
								jsonObj.getString("message"));
					}
					break;
				}
			} catch (JSONException e) {
				// A missing key or malformed reply stops that message's handling here, and the
				// trace is printed.
				e.printStackTrace();
			}
		}
	};

	class PromoteClick implements View.OnClickListener {

		int i;

		public PromoteClick(int i) {
			this.i = i;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// The index is looked up at click time in the list current then; cells are rebuilt
			// whenever that list is replaced, so indices match.
			intent.putExtra("goods_id", mListPromote.get(i).getGoods_id());
			intent.setClass(getActivity(), GoodsDetailActivity.class);
			startActivity(intent);
		}

	}

	private volatile boolean resumed = true;
	/** Set when the fragment is destroyed, which ends MyThread. */
	private volatile boolean destroyed = false;

	public void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Ends every countdown thread of the cells in the destroyed view within a second, since
		// each checks promoteRound on every loop.
		promoteRound++;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// MyThread stops after its current sleep and is not started again, since mViewAdapter
		// checks destroyed.
		destroyed = true;
	}
}
