/*
 * Draws a tutorial overlay: a darkened full-screen layer with a rectangular hole, a pointer image
 * above or below the hole, and, on the first draw only, a tip view inflated into the activity's
 * guide_component layout. All placement is read from static fields that
 * StartGuideActivity.showGuide sets before starting the host activity: the four adjust values,
 * msgUpOrDown, msgTips and tracking_id. With no target view, the adjust values are the hole's
 * left, top, right and bottom edges in pixels; with a target view, they are dp offsets applied to
 * that view's window position. Tapping the tip or its button finishes the host activity and calls
 * customAction, which for five tracking ids opens the next tutor on HomeActivity.home.
 */
package com.store.galaxygamehub.activity.tutorial;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.store.galaxygamehub.R;
import com.store.galaxygamehub.activity.HomeActivity;

public class CustomShowcaseView extends View {
	
	/**
	 * When null, onDraw uses the explicit pixel rectangle from StartGuideActivity; otherwise the
	 * hole follows this view's position on screen.
	 */
	private View targetView=null;
	/**
	 * The display size is read once in the constructor and sets the size of the overlay bitmap
	 * built on every draw.
	 */
	private int width = 0;
	private int height = 0;
    public Bitmap    dotImg = null;
	private Activity context = null;
	public Bitmap dot_up = null;
	public Bitmap dot_down = null;
	/**
	 * Pointer bitmap size in pixels, 7dp by 50dp. pointerPY also lifts the up pointer clear of the
	 * hole: at density 2 the pointer is 14 by 100 px, so its top sits at hole top minus 120.
	 */
	public int pointerPX=0;
	public int pointerPY=0;
	// The tip view is added on the first draw only; later draws just repaint the overlay.
	private boolean tipAdded=false;

    public CustomShowcaseView(Activity context,View targetView) {
        super(context);
        this.context=context;
        this.targetView=targetView;
        
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		this.width = display.getWidth();
		this.height = display.getHeight();
		
		this.dotImg = createImage(getResources().getDrawable(R.drawable.dot),20,20);
		pointerPX=dpToPx(7,context.getResources());
		pointerPY=dpToPx(50,context.getResources());
		this.dot_up = createImage(getResources().getDrawable(R.drawable.dot_up),pointerPX,pointerPY);
		this.dot_down = createImage(getResources().getDrawable(R.drawable.dot_down),pointerPX,pointerPY);
    }
        
    
    /**
     * Rasterizes a drawable into a new ARGB bitmap of exactly w by h, stretching it by setting its
     * bounds; that changes the bounds on the passed drawable object as well.
     */
    public Bitmap createImage(Drawable tile, int w, int h) 
    {
    	Bitmap bitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);
    	Canvas canvas = new Canvas(bitmap);
    	tile.setBounds(0, 0, w, h);
    	tile.draw(canvas);

    	return bitmap;
    }
    
     @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        Bitmap bitmap = null;
		try{
			// A fresh screen-sized bitmap filled with black at alpha 0xC8 is built on every draw,
			// and the clip methods cut the hole out of it.
			Bitmap dstBmp = Bitmap.createBitmap(width, height,Config.ARGB_8888);
			bitmap = dstBmp;	
			Canvas tempCanvas = new Canvas(bitmap);
			tempCanvas.drawColor(0xc8000000);
			
			if(targetView==null){
			canvas.drawBitmap(GetBitmapClippedRect(dstBmp, StartGuideActivity.adjustX,StartGuideActivity.adjustY,StartGuideActivity.adjustW,StartGuideActivity.adjustH), 0.0f, 0.0f,new Paint());
			
			int top = StartGuideActivity.adjustY;
			int rectX = StartGuideActivity.adjustX;
			// adjustW is a right edge, not a width, so the width is adjustW minus adjustX. For
			// example, adjustX 100 and adjustW 300 give rectW 200 and centerX 200. The pointer's
			// left edge, not its middle, is placed at centerX.
			int rectW = (StartGuideActivity.adjustW - StartGuideActivity.adjustX);
			int centerX = StartGuideActivity.adjustX+(rectW/2);
			// The down pointer starts 20 px below the hole's bottom edge, and the up pointer ends
			// 20 px above its top edge.
			int bottomDot=(StartGuideActivity.adjustH+20);
			int targetDot=0;
			
			 targetDot=(StartGuideActivity.adjustY-pointerPY-20);
			 
			 // msgUpOrDown 0 puts the pointer and tip below the hole; any other value puts them
			 // above it.
			 if(StartGuideActivity.msgUpOrDown==0){
					canvas.drawBitmap(dot_down, centerX , bottomDot , null);
					if(tipAdded) return;
					tipAdded=true;
					View view = LayoutInflater.from(this.context).inflate(R.layout.guide_view_down, null);
				    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				    // The tip's top margin is adjustH plus 10dp, which places it just under the
				    // hole's bottom edge in pixels.
				    layoutParams.setMargins(0, StartGuideActivity.adjustH+dpToPx(10,getResources()), 0, 0);
				    ((RelativeLayout)this.context.findViewById(R.id.guide_component)).addView(view,layoutParams);
				    ((TextView)view.findViewById(R.id.textView6)).setText(StartGuideActivity.msgTips);
					// The button and the whole tip view have the same handler, so a tap anywhere
					// on the tip ends the guide and advances it.
					view.findViewById(R.id.btn_start_tutorial).setOnClickListener(new OnClickListener() {
					    public void onClick(View v) {
					    	CustomShowcaseView.this.context.finish();
					    	customAction();
					    }
					});
					view.setOnClickListener(new OnClickListener() {
					    public void onClick(View v) {
					    	CustomShowcaseView.this.context.finish();
					    	customAction();
					    }
					});
					
					
			 }else{
				 
				 
				
					canvas.drawBitmap(dot_up, centerX , targetDot , null);
					if(tipAdded) return;
					tipAdded=true;
					View view = LayoutInflater.from(this.context).inflate(R.layout.guide_view, null);
				    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				    layoutParams.setMargins(0, top-dpToPx(180,getResources()), 0, 0);
				    ((RelativeLayout)this.context.findViewById(R.id.guide_component)).addView(view,layoutParams);
				    ((TextView)view.findViewById(R.id.textView6)).setText(StartGuideActivity.msgTips);
					view.findViewById(R.id.btn_start_tutorial).setOnClickListener(new OnClickListener() {
					    public void onClick(View v) {
					    	CustomShowcaseView.this.context.finish();
					    	customAction();
					    }
					});
					view.setOnClickListener(new OnClickListener() {
					    public void onClick(View v) {
					    	CustomShowcaseView.this.context.finish();
					    	customAction();
					    }
					});
					
					
			 }
			
			}else{
			// Target mode: the hole is computed from the target view's position inside
			// GetBitmapClippedRect(Bitmap).
			Bitmap bitmap2= GetBitmapClippedRect(dstBmp);
			canvas.drawBitmap(bitmap2, 0.0f, 0.0f,new Paint());

			int location[] = new int[2];
			targetView.getLocationInWindow(location);
			
			// top, rectX, right and bottom use the same formulas as GetBitmapClippedRect(Bitmap),
			// so the pointer lines up with the cut-out hole. For example, at density 2 with getTop
			// 0, a window y of 400 and adjustY 0, top is 400 minus 60, which is 340.
			int top = targetView.getTop()+location[1]-dpToPx(30,getResources())-dpToPx(StartGuideActivity.adjustY,getResources());
			int rectX = targetView.getLeft()+dpToPx(10,getResources())-dpToPx(StartGuideActivity.adjustX,getResources());
			
			location = new int[2];
			targetView.getLocationInWindow(location);
			
			int top2= targetView.getTop()+location[1]-dpToPx(30,getResources())-dpToPx(StartGuideActivity.adjustY,getResources());
			int left= targetView.getLeft()+dpToPx(10,getResources())-dpToPx(StartGuideActivity.adjustX,getResources());
			
			int right=targetView.getWidth()+rectX+dpToPx(5,getResources())+dpToPx(StartGuideActivity.adjustX,getResources())+dpToPx(StartGuideActivity.adjustW,getResources());
			int bottom=targetView.getHeight()+top+dpToPx(10,getResources())+dpToPx(StartGuideActivity.adjustY,getResources())+dpToPx(StartGuideActivity.adjustH,getResources());
			
			
			// This equals right minus left, so centerX is the hole's horizontal middle.
			int rectW = (targetView .getWidth()+rectX+dpToPx(5,getResources())+dpToPx(StartGuideActivity.adjustX,getResources())+dpToPx(StartGuideActivity.adjustW,getResources())-left);
			int centerX = left+(rectW/2);
			int bottomDot=(bottom+20);
			int targetDot=0;
			
			 targetDot=(top2-pointerPY-20);
			
			 if(StartGuideActivity.msgUpOrDown==0){

					 canvas.drawBitmap(dot_down, centerX , bottomDot , null);
					 if(tipAdded) return;
					 tipAdded=true;
					 View view = LayoutInflater.from(this.context).inflate(R.layout.guide_view_down, null);
				    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				    // The tip's top margin is the hole's top plus 60dp.
				    layoutParams.setMargins(0,top+dpToPx(60,getResources()), 0, 0);
				    ((RelativeLayout)this.context.findViewById(R.id.guide_component)).addView(view,layoutParams);
				    ((TextView)view.findViewById(R.id.textView6)).setText(StartGuideActivity.msgTips);
					view.findViewById(R.id.btn_start_tutorial).setOnClickListener(new OnClickListener() {
					    public void onClick(View v) {
					    	CustomShowcaseView.this.context.finish();
					    	customAction();
					    }
					});
					view.setOnClickListener(new OnClickListener() {
					    public void onClick(View v) {
					    	CustomShowcaseView.this.context.finish();
					    	customAction();
					    }
					});
					
					
			 }else{
				
				
					 canvas.drawBitmap(dot_up, centerX , targetDot , null);
					 if(tipAdded) return;
					 tipAdded=true;
					 View view = LayoutInflater.from(this.context).inflate(R.layout.guide_view, null);
				    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				    // The freshly inflated tip has not been laid out yet, so its getHeight term is
				    // 0. The margin is therefore the hole's top minus the target's height minus
				    // 130dp.
				    layoutParams.setMargins(0, top-targetView.getHeight()-view.getHeight()-dpToPx(130,getResources()), 0, 0);
				    ((RelativeLayout)this.context.findViewById(R.id.guide_component)).addView(view,layoutParams);
				    ((TextView)view.findViewById(R.id.textView6)).setText(StartGuideActivity.msgTips);
					view.findViewById(R.id.btn_start_tutorial).setOnClickListener(new OnClickListener() {
					    public void onClick(View v) {
					    	CustomShowcaseView.this.context.finish();
					    	customAction();
					    }
					});
					view.setOnClickListener(new OnClickListener() {
					    public void onClick(View v) {
					    	CustomShowcaseView.this.context.finish();
					    	customAction();
					    }
					});

					
			 }
			
			
			}
    	}catch( Throwable e){
    		try{
    			this.context.finish();
    		}catch( Throwable ee){
    			
    		}
    	}
    	
    }
    
     /**
      * Matches tracking_id case-insensitively against five ids, each opening the next tutor method
      * on the static HomeActivity.home, which must be set. Each match returns right away, so the
      * two static target strings at the end are cleared only for other ids.
      */
     public void customAction(){

         if(StartGuideActivity.tracking_id.equalsIgnoreCase("TUTOR_AVATAR")){
             HomeActivity.home.showGameTutor();

             return;
         }

         if(StartGuideActivity.tracking_id.equalsIgnoreCase("TUTOR_QUIZ")){
             HomeActivity.home.showLatihanTutor();

             return;
         }

         if(StartGuideActivity.tracking_id.equalsIgnoreCase("TUTOR_LATIHAN")){
             HomeActivity.home.showNewsTutor();

             return;
         }

         if(StartGuideActivity.tracking_id.equalsIgnoreCase("TUTOR_NEWS")){
             HomeActivity.home.showTokenTutor();

             return;
         }

         if(StartGuideActivity.tracking_id.equalsIgnoreCase("TUTOR_TOKEN")){
             HomeActivity.home.showKedaiTutor();

             return;
         }


        if(!StartGuideActivity.TargetMethod.equalsIgnoreCase("")){
        	if(StartGuideActivity.tracking_id.equalsIgnoreCase(StartGuideActivity.TargetUqinueId)){
        	}
        }
        StartGuideActivity.TargetUqinueId="";
		StartGuideActivity.TargetMethod="";
    	 
     }
    
    
    /**
     * Copies the bitmap into a new bitmap of the same size everywhere except the target view's
     * rectangle. Its edges are the view's window position moved by fixed dp margins and the dp
     * adjust values; targetView must be non-null.
     */
    public Bitmap GetBitmapClippedRect(Bitmap bitmap) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final Bitmap outputBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
 
        final Path path = new Path();
        
        
     		int location[] = new int[2];
    		targetView.getLocationInWindow(location);
    		
    		int top = targetView.getTop()+location[1]-dpToPx(30,getResources())-dpToPx(StartGuideActivity.adjustY,getResources());
    		int left = targetView.getLeft()+dpToPx(10,getResources())-dpToPx(StartGuideActivity.adjustX,getResources());
    	
    		int right=targetView.getWidth()+left+dpToPx(5,getResources())+dpToPx(StartGuideActivity.adjustX,getResources())+dpToPx(StartGuideActivity.adjustW,getResources());
    		int bottom=targetView.getHeight()+top+dpToPx(10,getResources())+dpToPx(StartGuideActivity.adjustY,getResources())+dpToPx(StartGuideActivity.adjustH,getResources());;
    		
        path.addRect( left,  top,right ,bottom,
        		Path.Direction.CCW);
        
        
 
        final Canvas canvas = new Canvas(outputBitmap);
 
        
        
        // A DIFFERENCE clip leaves the rectangle unpainted, so the new bitmap's initially
        // transparent pixels form the hole.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawBitmap(bitmap, 0, 0, null);
 
        return outputBitmap;
    }
    
    
    /**
     * The four arguments are used directly as the hole's left, top, right and bottom edges in
     * pixels.
     */
    public Bitmap GetBitmapClippedRect(Bitmap bitmap,int aposX,int aposY,int aposW,int aposH) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final Bitmap outputBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
 
        final Path path = new Path();
        
        
     		
    		
    		int top = aposY;
    		int left = aposX;
    	
    		int right=aposW;
    		int bottom=aposH;
    		
        path.addRect( left,  top,right ,bottom,
        		Path.Direction.CW);
        
        
 
        final Canvas canvas = new Canvas(outputBitmap);
 
        
        
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawBitmap(bitmap, 0, 0, null);
 
        return outputBitmap;
    }
    
    /**
     * The conversion truncates toward zero: 7dp at density 1.5 is 10.5, which gives 10.
     */
    public static int dpToPx(float dp, Resources resources) {
        final float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
        return (int)px;
    }

        /**
         * Returns the target view's center in window coordinates; this needs a non-null
         * targetView.
         */
        public Point getPoint() {
     
     		int location[] = new int[2];
    		targetView.getLocationInWindow(location);
    		
    		int x = location[0] + targetView.getWidth() / 2;
    		int y = location[1] + targetView.getHeight() / 2;
 
        return new Point(x,y);
    }
}
