/*
 * Movable overlay inside WorkSpace.layerStickers that draws either an image or a line of text over
 * a background picture, inset by margin on every side. While active, it also draws a frame, a
 * scale-and-rotate handle in the bottom-right corner and a delete handle in the top-left corner. A
 * press records the touch point, then either removes the view (delete corner, when already active)
 * or activates it. Later moves either turn and scale the view about its centre (handle corner) or
 * shift it, all through the View's transform properties. The content size is fitted to
 * WorkSpace.width and height, handle size and margin scale with WorkSpace.screenWidth, and mscale
 * mirrors the current scale.
 */
package com.vellavia.animalface;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public class StickerImageView extends RelativeLayout implements View.OnTouchListener{

	boolean _isActive = true;
	boolean _isResponse = true;

	public static final int STICKER_NONE = -1;
	public static final int STICKER_IMAGE = 0;
	public static final int STICKER_TEXT = 1;
	
	/**
	 * The handle side is 50 screen pixels per 480 of screen width, capped at 100. For example, 720
	 * gives 75, while 1080 gives 112, which is capped to 100.
	 */
	int controlSize = Math.min(100, WorkSpace.screenWidth*50/480);
	
	float alpha = 1.0f;
	
	/* for text*/
	private int textBackground = 0;
	private int touchIn = 0;
	String text;
	int textColor = Color.WHITE;
	float textAlpha = 1.0f;
	float shadowSize = 0;
	int shadowColor = Color.WHITE;
	float shadowAlpha = 1.0f;
	
	Typeface face = Typeface.create("System", Typeface.BOLD);
	
	Bitmap bsticker;
	Bitmap bdelete, bcontrol;
	GestureDetector mDetector = null;
	
	/**
	 * mFirstX/Y hold the view's position in its parent, which moves accumulate into. mPrevMoveX/Y
	 * hold the local point of the last press.
	 */
	private float mFirstX=0.0f, mFirstY=0.0f, mPrevMoveX=0.0f, mPrevMoveY=0.0f; 
	
	public int myWidth, myHeight;

    private int fontNum = 0;
    
	public void setFont(int index) {
	}

	/**
	 * The margin is 25 pixels per 480 of screen width; for example, 720 gives 18000/480 = 37 after
	 * integer division. The handles sit inside this border.
	 */
	int margin = WorkSpace.screenWidth*25/480;

	/**
	 * Loads the asset V{folder}/{id}.png. No layout params are set here. If the asset cannot be
	 * opened, bsticker stays null and myWidth/myHeight stay 0.
	 */
	@SuppressLint("NewApi")
	public StickerImageView(Context context, int folder, int id) {
		super(context);
		
		stickerType = STICKER_IMAGE;
		// The handles are loaded whether or not the asset opens, as onDraw draws them on any
		// active sticker.
		bcontrol = BitmapFactory.decodeResource(getResources(),
                R.drawable.image_control_button);
        bdelete = BitmapFactory.decodeResource(getResources(),
                R.drawable.image_delete_button);
		
		String fileName = String.format("V%d/%d.png", folder, id);
		
		try {
			InputStream ims = context.getAssets()
					.open(fileName);

			bsticker = BitmapFactory.decodeStream(ims);
			ims.close();

            float fWidth = bsticker.getWidth();
            float fHeight = bsticker.getHeight();
            
            // The bitmap is fitted inside the workspace with its aspect kept. For example, a
            // 200x100 image in an 800x600 workspace gives k = min(4, 6) = 4, which makes 800x400
            // before the margins are added.
            float k = Math.min( WorkSpace.width/fWidth, WorkSpace.height/fHeight);

            myWidth = (int) (fWidth*k) + margin*2;
            myHeight = (int) (fHeight*k) + margin*2;
            
            System.out.println("myWidth="+myWidth + "--myHeight="+myHeight);
            
			// mscale must match the view's scale, because the handle hit tests and moveTo both use
			// it.
			mscale = 0.5f;
            setWillNotDraw(false);
            mFirstX = getLeft();
            mFirstY = getTop();
            
            this.setScaleX(mscale);
            this.setScaleY(mscale);
            
		} catch (IOException e) {
			bsticker = null;
			e.printStackTrace();
		}
	}
	
    /**
     * This initializer runs before every constructor body. The two attribute constructors keep
     * STICKER_NONE, which onDraw renders through the text branch.
     */
    public int stickerType = STICKER_NONE;
    
	public StickerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public StickerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	@TargetApi(11)
	public StickerImageView(Context context, Bitmap bsticker) {
		super(context);

        stickerType = STICKER_IMAGE;
        
		this.bsticker = bsticker;

		bcontrol = BitmapFactory.decodeResource(getResources(),
                R.drawable.image_control_button);
        bdelete = BitmapFactory.decodeResource(getResources(),
                R.drawable.image_delete_button);

        float fWidth = bsticker.getWidth();
        float fHeight = bsticker.getHeight();
        
        float k = Math.min( WorkSpace.width/fWidth, WorkSpace.height/fHeight);

        myWidth = (int) (fWidth*k) + margin*2;
        myHeight = (int) (fHeight*k) + margin*2;
        
        System.out.println("myWidth="+myWidth + "--myHeight="+myHeight);
        
		mscale = 0.5f;
        setWillNotDraw(false);
        mFirstX = getLeft();
        mFirstY = getTop();
        
        this.setScaleX(mscale);
        this.setScaleY(mscale);
	}
	
    public int getFontNum() {
        return fontNum;
    }
    
	/**
	 * The background ground_{ground}.png sets a first size, which setText then replaces with one
	 * measured from the text. Both sizes are centred in the parent. If the asset fails to open,
	 * setText is never called and the text stays null.
	 */
	public StickerImageView(Context context, String text, int ground) {
		super(context);

        stickerType = STICKER_TEXT;

		String fileName = String.format("ground/ground_%d.png", ground);

		try {
			InputStream ims = context.getAssets()
					.open(fileName);
			bsticker = BitmapFactory.decodeStream(ims);
			ims.close();

            float fWidth = bsticker.getWidth();
            float fHeight = bsticker.getHeight();
            
            float k = Math.min( WorkSpace.width/fWidth, WorkSpace.height/fHeight);

            myWidth = (int) (fWidth*k) + margin*2;
            myHeight = (int) (fHeight*k) + margin*2;
            
			RelativeLayout.LayoutParams params = new LayoutParams(myWidth,
					myHeight);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);

			this.setLayoutParams(params);

			bcontrol = BitmapFactory.decodeResource(getResources(),
                    R.drawable.image_control_button);
            bdelete = BitmapFactory.decodeResource(getResources(),
                    R.drawable.image_delete_button);
            
			setWillNotDraw(false);
			setText(text);

			mDetector = new GestureDetector(
					new GestureDetector.SimpleOnGestureListener() {

						@Override
						public boolean onDoubleTap(MotionEvent e) {
							return super.onDoubleTap(e);
						}

						@Override
						public boolean onSingleTapConfirmed(MotionEvent e) {
							return super.onSingleTapConfirmed(e);
						}
					});

			
		} catch (IOException e) {
			bsticker = null;
			e.printStackTrace();
		}

		
	}

	@SuppressLint("NewApi")
	void moveTo(float x, float y) {
		Log.e("moveTo", "TAG");
		// Touch coordinates are local and unscaled, so multiplying by mscale turns them into
		// parent pixels. mPrevMoveX is not updated here: once the view has followed the finger,
		// the finger's local position falls back near the press point, so each difference is the
		// movement since the previous event.
		float dx = (x - mPrevMoveX) * mscale;
		float dy = (y - mPrevMoveY) * mscale;
		
		// rotate the offset by the view's rotation
		float cos = (float) Math.cos(this.getRotation()*Math.PI/180);
		// The local axes are turned by the view's rotation. At 90°, a local dx of 10 gives cos 0
		// and sin 1, so the view moves 10 pixels down in the parent.
		float sin = (float) Math.sin(this.getRotation()*Math.PI/180);
		mFirstX += cos * dx - sin * dy;
		mFirstY += sin * dx + cos * dy;
		
		this.setX(mFirstX);
		this.setY(mFirstY);
	}

	@SuppressLint("NewApi")
	void scaleAndRotateTo(float x, float y) {
		Log.e("scaleAndRotateTo", "TAG");
		
		// The view turns and scales about its centre, so angles and distances are measured from it.
		float cx = getWidth()/2f;
		float cy = getHeight()/2f;

		// Both angles and lengths are measured from the centre, which is the default pivot for the
		// scale and rotation set below.
		double a1 = Math.atan2(mPrevMoveY - cy, mPrevMoveX - cx);
		double a2 = Math.atan2(y - cy, x - cx);
		
		float l1 = (float) Math.sqrt((mPrevMoveX - cx) * (mPrevMoveX - cx) + (mPrevMoveY - cy) * (mPrevMoveY - cy));
		float l2 = (float) Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy));

		// A zero starting distance would divide by zero in the ratio below.
		if (l1 == 0) {
			return;
		}
		
		// The new scale is the current scale times the change in the finger's distance from the
		// centre. For example, scale 0.5 with a distance going from 100 to 150 gives 0.75.
		mscale = getScaleX() * l2 / l1;

		// The scale is clamped to the range 0.01 to 1.1.
		mscale = Math.min(1.1f, Math.max(mscale, 0.01f));
		
		this.setScaleX(mscale);
		this.setScaleY(mscale);
		
        // The angle difference is converted from radians to degrees and added to the existing
        // rotation.
        setRotation((float) (this.getRotation() + 180 * (a2 - a1) / Math.PI));
		
		this.invalidate();
	}
	
	/**
	 * Shrinks the stored size by the smaller ratio of the laid-out size to it. For example, stored
	 * 900x500 and actual 450x300 give min(0.5, 0.6) = 0.5, so the new size is 450x250. The new
	 * params drop CENTER_IN_PARENT.
	 */
	void resetSize() {
		float xscale = (float) getWidth() / myWidth;
		float yscale = (float) getHeight() / myHeight;

		float xk = Math.min(xscale, yscale);
		myWidth = (int) (myWidth * xk);
		myHeight = (int) (myHeight * xk);

		RelativeLayout.LayoutParams params = new LayoutParams(myWidth, myHeight);
		this.setLayoutParams(params);
	}

	@SuppressLint("NewApi")
	public void resetView() {
		Log.e("resetView", "TAG");
		
		mscale = 1;
        mFirstX = getLeft();
        mFirstY = getTop();
        
    	this.setScaleX(mscale);
		this.setScaleY(mscale);
    	this.setX(mFirstX);
		this.setY(mFirstY);
		this.setRotation(0.0f);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
        float y = event.getY();

        int action = event.getAction();

        // The raw action value is switched on without masking the pointer index. The default
        // branch therefore takes ACTION_DOWN and any other value not listed.
        switch (action) {

                 case MotionEvent.ACTION_POINTER_1_UP : case MotionEvent.ACTION_POINTER_2_UP:
                 case MotionEvent.ACTION_UP :
                	 break;
                 
                 case MotionEvent.ACTION_MOVE :
                 //single finger scrolling
        		 
           		 Log.e("MotionEvent.ACTION_MOVE", "TAG");
           		 // The corner size is divided by mscale because local coordinates ignore the
           		 // scale. With controlSize 100 and mscale 0.5, the last 200 local pixels are 100
           		 // on screen, which matches the handle drawn in onDraw.
           		 if(event.getX() > getWidth() - controlSize/mscale && event.getY() > getHeight() - controlSize/mscale) {
           			 System.out.println("--down---3---"+controlSize+"---"+event.getX()+"---"+event.getY());
           			 if(isActive()){
           				 scaleAndRotateTo(x, y);
           			 }
	  				 
	  			 }else{
	  				 System.out.println("--down---4---"+controlSize+"---"+event.getX()+"---"+event.getY());
	  				 if(isActive()){
	  					 moveTo(x, y);
	  				 }
	  			 }
                break;

                 default :
        	  	 Log.e("ACTION_POINTER_2_DOWN", "TAG");
        	  	 // The current position and press point become the base that moveTo and
        	  	 // scaleAndRotateTo measure from.
        	  	 mFirstX = this.getX();
        		 mFirstY = this.getY();
        		 
        		 mPrevMoveX = x;
        		 mPrevMoveY = y;
        		 
        		 // the delete button sits in the top-left corner
        		 if (event.getX() < controlSize/mscale && event.getY() < controlSize/mscale) {
        			 System.out.println("--down---1--"+controlSize+"--"+event.getX()+"---"+event.getY());
        			 if(isActive()){
        				 // A press in the delete corner removes only an active sticker. An
        				 // inactive one is neither removed nor activated by it.
        				 WorkSpace.layerStickers.removeView(this);
        			 }
        		 }else{
        			 System.out.println("--down---2--"+controlSize+"---"+event.getX()+"---"+event.getY());
        			 setActive(true);
        		 }
        		 
        		 break;
        }
        
         boolean flag = true;

         // When the view is not set to respond, it returns false; the switch above has already run
         // by then. Only the text constructor creates mDetector.
         if (!_isResponse) {
        	 flag = false;
         }
         else if(mDetector!=null) {
              mDetector.onTouchEvent(event);
         }
         return flag;
	}

	public boolean isActive() {
		return _isActive;
	}

	/**
	 * Activating brings this view in front of the other stickers. The invalidate redraws it, so
	 * the frame and handles appear or disappear.
	 */
	public void setActive(boolean isActive) {
		
		_isActive = isActive;
		if(_isActive){
			WorkSpace.layerStickers.bringChildToFront(this);
		}
		
		Rect firstRect = new Rect(0, 0, this.getWidth(), this.getHeight());
        invalidate(firstRect);
	}

	/**
	 * Turning responses off also deactivates the view, which hides its handles.
	 */
	public void setIsResponse(boolean _isResponse) {
		this._isResponse = _isResponse;
		if (!_isResponse) {
			setActive(false);
		}
	}
	
    /**
     * The View implementation is not called, so the view's own alpha stays unchanged. The value
     * reaches the screen only through the paint in onDraw, where the text branch replaces it with
     * textAlpha or shadowAlpha.
     */
    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        Rect firstRect = new Rect(0, 0, this.getWidth(), this.getHeight());
        invalidate(firstRect);
    }
    
    public float getMyAlpha() {
        return alpha;
    }

    public String getText() {
        return text;
    }

    /**
     * The text is measured at size 100 and fitted to the workspace. For example, a width of 400 in
     * an 800x600 workspace gives k = min(2, 6) = 2, so the view is 800x200 plus margins.
     */
    public void setText(String text) {
        this.text = text;

        Paint test = new Paint();
        test.setTypeface(face);
        test.setTextSize(100);

        float textWidth = test.measureText(text);
        float textHeight = 100;

        float width = WorkSpace.width;
        float height = WorkSpace.height;
        
        float k = Math.min(width/textWidth, height/textHeight);
        
        myWidth = (int)(k*textWidth) + 2*margin;
        myHeight = (int)(k*textHeight) + 2*margin;
        
        RelativeLayout.LayoutParams params = new LayoutParams(myWidth,
                myHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        this.setLayoutParams(params);

        mFirstX = getLeft();
        mFirstY = getTop();
        
        Rect firstRect = new Rect(0, 0, this.getWidth(), this.getHeight());
        invalidate(firstRect);
    }
    
    public float getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(float textAlpha) {
        this.textAlpha = textAlpha;

        Rect firstRect = new Rect(0, 0, this.getWidth(), this.getHeight());
        invalidate(firstRect);
    }
    
    public int getTextColor() {
        return textColor;
    }
    
    public void setTextColor(int textColor) {
        this.textColor = textColor;

        Rect firstRect = new Rect(0, 0, this.getWidth(), this.getHeight());
        invalidate(firstRect);
    }
    
    public float getShadowAlpha() {
        return shadowAlpha;
    }

    public void setShadowAlpha(float shadowAlpha) {
        this.shadowAlpha = shadowAlpha;

        Rect firstRect = new Rect(0, 0, this.getWidth(), this.getHeight());
        invalidate(firstRect);
    }
    
    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;

        Rect firstRect = new Rect(0, 0, this.getWidth(), this.getHeight());
        invalidate(firstRect);
    }
    
    public float getShadowSize() {
        return shadowSize;
    }

    public void setShadowSize(float shadowSize) {
        this.shadowSize = shadowSize;

        Rect firstRect = new Rect(0, 0, this.getWidth(), this.getHeight());
        invalidate(firstRect);
    }
    
    public int getTextBackground() {
        return textBackground;
    }

    /**
     * The view size is kept. If the asset fails to load, bsticker becomes null and onDraw draws
     * the text without a background.
     */
    public void setTextBackground(int b) {
        this.textBackground = b;
        
        String fileName = String.format("ground/ground_%d.png", b);
        
        try {
            InputStream ims = this.getContext().getAssets()
                    .open(fileName);
            bsticker = BitmapFactory.decodeStream(ims);
            ims.close();

        Rect firstRect = new Rect(0, 0, this.getWidth(), this.getHeight());
        invalidate(firstRect);

        } catch (IOException e) {
            bsticker = null;
            e.printStackTrace();
        }
    	
    }
    
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint p = new Paint();
		// One paint serves the bitmap, the text and the handles, so every later use resets the
		// colour, alpha or style it needs.
		p.setAlpha((int)(alpha*255));
		
		float width = getWidth();
		float height = getHeight();
		
		System.out.println("width="+width+"---height="+height+"----margin="+margin);
		
		if(stickerType == STICKER_IMAGE){
			System.out.println(_isActive+"---AA---");
			
			if (bsticker != null)
				canvas.drawBitmap(bsticker, new Rect(0, 0, bsticker.getWidth(),
						bsticker.getHeight()), new RectF(margin, margin, width - margin, height
						- margin), p);
		}else{
			if (bsticker != null)
				canvas.drawBitmap(bsticker, new Rect(0, 0, bsticker.getWidth(),
						bsticker.getHeight()), new RectF(margin, margin, width - margin, height
						- margin), p);
			
			// The font takes 60% of the inner height. With a height of 312 and a margin of 56,
			// that is 0.6 × 200 = 120.
			float fontSize = 0.6f * (this.getHeight() - 2 * margin);

			p.setTypeface(face);
			p.setTextSize(fontSize);
			p.setStyle(Paint.Style.FILL);
			p.setAntiAlias(true);
			p.setTextAlign(Paint.Align.CENTER);

			// Empty or null text returns here, before the frame and handles are drawn.
			if (text == null || text.length() <= 0) {
				return;
			}

			if(shadowSize != 0){
				System.out.println("---------shadowSize="+shadowSize);
				p.setColor(shadowColor);
				p.setAlpha((int)(255*shadowAlpha));
				
				// The shadow is drawn first and offset up and to the left by 8 × shadowSize, so
				// the text lies on top of it. Centre alignment makes x the midpoint of the string.
				canvas.drawText(text, 0.9f * (width / 2) - 8 * shadowSize, 2 * height / 3
						- margin/2 - 8*shadowSize, p);

			}
			p.setColor(textColor);
			p.setAlpha((int)(255*textAlpha));
			
			canvas.drawText(text, 0.9f * (width / 2), 2 * height / 3 - margin/2, p);
			
		}

		// The handle squares are controlSize/mscale in local pixels, so they keep the same screen
		// size at any scale.
		if (isActive()) {

			p.setAlpha(255);
			p.setColor(0xff4c4c4c);
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(2);

			canvas.drawRoundRect(new RectF(margin, margin, width-margin, height-margin), 5,
					5, p);

			canvas.drawBitmap(bcontrol, new Rect(0, 0, bcontrol.getWidth(),
					bcontrol.getHeight()), new RectF(width - controlSize/mscale, height
					- controlSize/mscale, width, height), p);

			canvas.drawBitmap(bdelete, new Rect(0, 0, bdelete.getWidth(),
					bdelete.getHeight()), new RectF(0, 0, controlSize/mscale,
					controlSize/mscale), p);
		}
	}

	/**
	 * Returns the base View touch handling, not this class's onTouchEvent.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Field initializers run before constructor bodies, so the 0.5 set by the image constructors
	 * is kept.
	 */
	private float mscale = 1.0f;

}
