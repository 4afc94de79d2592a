/*
 * A draggable floating ball that adds itself straight to the window manager when built. A touch
 * moves its window params with the finger once the movement passes the touch slop. On release it
 * posts a delayed runnable that snaps the ball to the nearer edge and plays a half-hide animation,
 * and the next touch plays a reveal animation. A click hides the ball and opens a popup menu on
 * the matching side; dismissing the popup restores the ball and re-arms the timer. The flags
 * isVisible and isClick are shared by the touch handler, the click listener and the runnables, and
 * decide whether a pending snap still acts.
 */
package com.jalremex.gamesdk.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.ui.popup.NewFloatMenuItemPop;
import com.jalremex.gamesdk.util.ResourceUtil;
import com.jalremex.gamesdk.util.ScreenUtils;

public class NewFloatMenu extends FrameLayout {
	private WindowManager mManager;
	private WindowManager.LayoutParams params;

	/**
	 * Window position and raw finger position taken on ACTION_DOWN; every drag offset is measured
	 * from these.
	 */
	private int initialX;
	private int initialY;
	private float initialTouchX;
	private float initialTouchY;

	private int mScreenWidth;
	/**
	 * Stays 0 until the first global layout fills it, so edge checks made before then use a zero
	 * width.
	 */
	private int mViewWidth;
	private Context mContext;
	private int mSlop;
	private int _X,_Y;
	/**
	 * Delay in ms before an idle ball snaps to an edge and half-hides.
	 */
	private final int hideTime = 2000;

	private boolean isAutoScrollToBorder = false;
	private boolean isDroping = false;
	private boolean isAnimation = false;
	/**
	 * True when a snap is wanted; ACTION_DOWN and hideFloatMenu clear it so that pending runnables
	 * do nothing.
	 */
	private boolean isVisible = false;

	/**
	 * Built on the constructing thread's Looper, which runs the left and right snap runnables.
	 */
	private Handler handler = new Handler();

	public static final int FLAOTMENU_ITEM_HEIGHT = 66;

	/**
	 * True while the popup is open; it blocks both snap runnables.
	 */
	private boolean isClick = false;
	/**
	 * True from ACTION_DOWN until the first real drag move, so the synthetic cancel is sent once
	 * per gesture.
	 */
	private boolean mDown;
	private int[] locations;
	private Animation animRight,animleft,animreleft;
	private LinearLayout llLayout;
	/**
	 * Set after a half-hide so the next touch plays animreleft to bring the ball back.
	 */
	private boolean isReAnim = false;
	private NewFloatMenuItemPop mMenuItem;


	/**
	 * X and Y set the first window position. The context must be an Activity, because the snap
	 * runnables cast it to one.
	 */
	public NewFloatMenu(Context context, int resId,int X,int Y) {
		super(context);
		this._X = X;
		this._Y = Y;
		this.mContext = context;
		init(context,resId);
	}

	/**
	 * Skips init, so the ball gets no window, params or animations, and hideFloatMenu does nothing
	 * for it.
	 */
	protected NewFloatMenu(Context context) {
		super(context);
	}

	/**
	 * Plays a one-second translate from the start offsets to the end offsets and keeps the end
	 * frame; isAnimation is true while it runs.
	 */
	protected void fromAnimation(int startX,int startY,int endX,int endY) {
		TranslateAnimation animation1 = new TranslateAnimation(startX, endX, startY, endY);
		animation1.setDuration(1000);
		animation1.setFillAfter(true);
		animation1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isAnimation = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimation = false;

			}
		});
		setAnimation(animation1);
		startAnimation(animation1);
	}

	private void init(Context context,int resId) {
		llLayout = new LinearLayout(context);
		ImageView imageView = new ImageView(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mSlop = configuration.getScaledTouchSlop();


		DisplayMetrics dm = getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Gives the icon a fixed 48dp square.
		lp.height = ScreenUtils.dp2px(48);
		lp.width = ScreenUtils.dp2px(48);
		imageView.setLayoutParams(lp);
		imageView.setImageResource(resId);

		mManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Not focusable and not touch-modal, so touches outside the ball still reach the activity
		// beneath.
		params = new WindowManager.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.RGBA_8888);
		this.params.gravity = Gravity.TOP | Gravity.LEFT;//悬浮球所在的位置
		if(_X != 0){
			this.params.x = _X;
		}else{
			this.params.x = 0;
		}
		if(_Y != 0){
			this.params.y = _Y;
		}else{
			this.params.y = 0;
		}
		// A ball that starts on the left edge schedules its first half-hide at once.
		if(this.params.x == 0){
			isVisible = true;
			handler.postDelayed(left, hideTime);
		}

		locations = new int[2];

		// 获取宽度
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Read once after the first layout; the listener removes itself so later layouts
				// leave the value alone.
				mViewWidth = getWidth();
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		// Clicks come through super.onTouchEvent at the end of onTouchEvent.
		setOnClickListener(new FloatMenuClickListener());

		animRight = AnimationUtils.loadAnimation(context, ResourceUtil.getAnimId(context,"widget_half_right"));
		animleft = AnimationUtils.loadAnimation(context, ResourceUtil.getAnimId(context,"widget_half_left"));
		animreleft = AnimationUtils.loadAnimation(context, ResourceUtil.getAnimId(context,"widget_re_half_left"));
		llLayout.addView(imageView);
		addView(llLayout);
		// Attached last, so the ball is on screen as soon as the constructor returns.
		mManager.addView(this, params);
	}

	public WindowManager.LayoutParams getParams() {
		return params;
	}

	public void setParams(WindowManager.LayoutParams params) {
		this.params = params;
		// 更新view
		mManager.updateViewLayout(this, params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch after a half-hide first plays the reveal animation.
		if (isReAnim){
			isReAnim = false;
			llLayout.startAnimation(animreleft);
		}
        switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				isVisible = false;
				mDown = true;
				initialX = params.x;
				initialY = params.y;
				initialTouchX = event.getRawX();
				initialTouchY = event.getRawY();
				// Pulls the ball back fully on screen. On a 1080 px screen with a 144 px ball, the
				// right snap left x at 1028, so ACTION_DOWN resets it to 936.
				if (initialX < 0){
					params.x = 0;
					mManager.updateViewLayout(this,params);
				}
				if (initialX > (mScreenWidth - mViewWidth)){
					params.x = mScreenWidth - mViewWidth;
					mManager.updateViewLayout(this,params);
				}
				// Cancels any pending snap so it cannot move the ball during the gesture.
				handler.removeCallbacks(left);
				handler.removeCallbacks(right);
				break;
			case MotionEvent.ACTION_MOVE:
				//你滑动的x距离
				int curX = (int) event.getRawX();
				int curY = (int) event.getRawY();
				int deltaX = (int) (curX - initialTouchX);
				int deltaY = (int) (curY - initialTouchY);
				//如果图标移动的位移大于我们设定的阈值，我们就判定拿我们拖动了图标，更改图标坐标位置
				if (Math.abs(deltaX) > mSlop || Math.abs(deltaY) > mSlop) {
					if (mDown) {
						// The cancel clears the pressed state, so lifting the finger after a drag
						// does not also fire the click listener.
						MotionEvent cancelEvent = MotionEvent.obtain(event);
						cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
						onTouchEvent(cancelEvent);
						cancelEvent.recycle();
						mDown = false;
					}
					// Moves the window by the total finger offset from ACTION_DOWN, not by
					// step-by-step deltas.
					params.x = initialX + (int) (event.getRawX() - initialTouchX);
					params.y = initialY + (int) (event.getRawY() - initialTouchY);
					mManager.updateViewLayout(this,params);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (initialX < 0){
					params.x = 0;
					mManager.updateViewLayout(this, params);
				}
				getLocationOnScreen(locations);
				// No snap is scheduled while the popup is still showing.
				if (mMenuItem != null){
					if (!mMenuItem.isShowing()){
						// Compares the ball's left edge with screen centre minus half its width.
						// For 1080 and 144 that is 468: x 400 snaps left and x 500 snaps right.
						if (locations[0] < (mScreenWidth / 2) - (mViewWidth /2)){
							isVisible = true;
							handler.postDelayed(left, hideTime);
						}else {
							isVisible = true;
							handler.postDelayed(right, hideTime);
						}
					}
				}else {
					if (locations[0] < (mScreenWidth / 2) - (mViewWidth /2)){
						isVisible = true;
						handler.postDelayed(left, hideTime);
					}else {
						isVisible = true;
						handler.postDelayed(right, hideTime);
					}
				}
			default:
				break;
		}
		return super.onTouchEvent(event);
	}

	Runnable left = new Runnable() {
		@Override
		public void run() {
			// Runs only if no touch or hide has cleared isVisible and no popup is open.
			if (isVisible && !isClick){
				((Activity)mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						params.x = 0;
						mManager.updateViewLayout(NewFloatMenu.this, params);
						// The 20 ms delay lets the window move apply before the half-hide
						// animation starts.
						postDelayed(new Runnable() {
							@Override
							public void run() {
								isReAnim = true;
								llLayout.startAnimation(animleft);
							}
						},20);
					}
				});
			}
		}
	};
	Runnable right = new Runnable() {
		@Override
		public void run() {
			if (isVisible && !isClick){
				((Activity)mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Pushes about half the ball past the right edge; for 1080 and 144, x =
						// 1080 - 72 + 20 = 1028.
						params.x = mScreenWidth - (mViewWidth /2) + 20;
						mManager.updateViewLayout(NewFloatMenu.this, params);
						postDelayed(new Runnable() {
							@Override
							public void run() {
								isReAnim = true;
								llLayout.startAnimation(animRight);
							}
						},20);
					}
				});
			}
		}
	};



	final class FloatMenuClickListener implements OnClickListener {
		@Override
		public void onClick(final View v) {
			isClick = true;
			// Hides the ball while its popup is shown; the dismiss listener sets alpha back to 1.
			v.setAlpha(0);

			v.getLocationOnScreen(locations);
			if (locations[0] < (mScreenWidth / 2) - (mViewWidth /2)){
				// The popup opens on the side of the screen the ball sits on, using the same
				// centre test as ACTION_UP.
				mMenuItem = new NewFloatMenuItemPop(JalreMexSDK.getInstance().reference.get(), NewFloatMenuItemPop.LEFT);
				mMenuItem.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						v.setAlpha(1);
						isClick = false;
						isVisible = true;
						// Removes any earlier pending snap so only one is queued after a dismiss.
						handler.removeCallbacks(left);
						handler.postDelayed(left, hideTime);

						// On API 28 and above, the ball's window is set to the popup content's
						// width while open and set back to mViewWidth on dismiss.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
							params.width = mViewWidth;
							mManager.updateViewLayout(v, params);
						}
					}
				});
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					// Posted so the width is read after the popup content has been laid out.
					mMenuItem.getContentView().post(new Runnable() {
						@Override
						public void run() {
							params.width = mMenuItem.getContentView().getWidth();
							mManager.updateViewLayout(v, params);
						}
					});
				}

				mMenuItem.showAtLocation(v, Gravity.LEFT, 0, 0);
			}else {
				mMenuItem = new NewFloatMenuItemPop(JalreMexSDK.getInstance().reference.get(), NewFloatMenuItemPop.RIGHT);
				mMenuItem.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						v.setAlpha(1);
						isClick = false;
						isVisible = true;
						handler.removeCallbacks(right);
						handler.postDelayed(right, hideTime);

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
							params.width = mViewWidth;
							mManager.updateViewLayout(v, params);
						}
					}
				});
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					mMenuItem.getContentView().post(new Runnable() {
						@Override
						public void run() {
							params.width = mMenuItem.getContentView().getWidth();
							mManager.updateViewLayout(v, params);
						}
					});
				}
				mMenuItem.showAtLocation(v, Gravity.RIGHT, 0, 0);
			}
		}
	}

	/**
	 * Takes the window away only once init has set mManager; clearing isVisible turns any queued
	 * snap into a no-op.
	 */
	public void hideFloatMenu(){
		if (mManager != null){
			isVisible = false;
			mManager.removeView(this);
		}
	}

}
