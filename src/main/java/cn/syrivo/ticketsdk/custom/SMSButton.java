/*
 * Provides a button for requesting SMS codes that, once its listener validates, turns unclickable
 * and counts down one second at a time before becoming usable again. The mTimer runnable drives
 * the countdown by reposting itself on the view's handler every 1000 ms and writing the remaining
 * seconds through the delayText format. Detaching from the window stops the timer and resets the
 * state. Click handling works only through setSMSOnClickListener, which installs a wrapper around
 * the SMSOnClickListener.
 */
package cn.syrivo.ticketsdk.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;

import cn.syrivo.ticketsdk.R;

public class	SMSButton	extends	AppCompatButton	{

    private	int	delayTime	=	60;

    private	String	showText	=	"获取验证码";

    private static final String FORMATETAG = "%d";

    /**
     * Format for the countdown text; "%d" receives the remaining seconds, and setDelayText
     * rebuilds it as start + "%d" + end.
     */
    private	String delayText	=	FORMATETAG+"秒";

    private	boolean	isDelayed	=	false;

    private	int	currentDelayTime	=	0;

    private	boolean mAttached;

    private SMSOnClickListener clickListener;

	/**
	 * Decrements before checking, so the first run, posted with no delay, shows delayTime - 1.
	 * With 60 the text goes from 59 down to 1, and when the value reaches 0 the label, click state
	 * and background are restored.
	 */
	private	Runnable mTimer = new Runnable()
            {
	@Override
	public	void	run()	{

	currentDelayTime--;

	if	(currentDelayTime	<=	0)	{

	isDelayed	=	false;

	setClickable(true);

	setText(showText);
            setBackgroundResource(R.drawable.txpc_shape_sms_button_bg);

        }
        else	{

        getHandler().postDelayed(mTimer, 1000);

        setDelayTimeText(currentDelayTime);

        }

        }

    };

    public	SMSButton(Context context)	{

        super(context);

        initView();

    }

    public	SMSButton(Context context,	AttributeSet	attrs)	{

        super(context,	attrs);

        initView();

    }

    public	SMSButton(Context context,	AttributeSet	attrs,	int	defStyle)	{

        super(context,	attrs,	defStyle);

        initView();

    }

    private	void	setDelayTimeText(int	time)	{

        this.setText(String.format(delayText,	time));

    }

    @Override

    public	void	setOnClickListener(OnClickListener	l)	{

        // The listener passed in is ignored; the click always goes to the wrapper, which acts only
        // when no countdown is running and a clickListener is set.
        super.setOnClickListener(new	OnClickListener()	{

            @Override

            public	void	onClick(View	v)	{

                if	(!isDelayed)	{

                    if	(clickListener!=null)	{

                        // onClick runs on every accepted click, but the countdown starts only if
                        // validate then returns true.
                        clickListener.onClick();

                        if	(clickListener.validate())	{

                        //先验证，再延时

                            setClickable(false);

                            isDelayed	=	true;

                            currentDelayTime	=	delayTime;

                            setBackgroundResource(R.drawable.txpc_shape_sms_button_un_bg);

                            getHandler().post(mTimer)	;
                        }
                    }
                }
            }

        });

    }

    /**
     * Starts the same countdown as a validated click without calling the listener.
     */
    public void waitCountDown(){
        setClickable(false);
        isDelayed	=	true;
        currentDelayTime	=	delayTime;
        setBackgroundResource(R.drawable.txpc_shape_sms_button_un_bg);
        getHandler().post(mTimer)	;
        }

    private	void	initView()	{

        // A non-empty text from the layout becomes the label restored after each countdown.
        String text = getText().toString().trim();
        if (text != null && !"".equals(text)) {
            showText = text;
        }
    }

    @Override
    protected void	onAttachedToWindow()	{

        super.onAttachedToWindow();

        // The label is reset to showText on the first attach after creation or after each detach.
        if	(!mAttached)	{

            mAttached	=	true;

            setText(showText);

        }
    }

    @Override

    protected	void	onDetachedFromWindow()	{

        super.onDetachedFromWindow();

        if	(mAttached)	{

            mAttached	=	false;

            isDelayed	=	false;

            // The countdown ends here, so the button is usable again once attached.
            setClickable(true);

            setBackgroundResource(R.drawable.txpc_shape_sms_button_bg);

            // Cancels the pending timer so no tick runs while the view is off the window.
            getHandler().removeCallbacks(mTimer);

        }
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public String getDelayText() {
        return delayText;
    }

    public void setDelayText(String start,String end) {
        this.delayText = start + FORMATETAG +end ;
    }

    public SMSOnClickListener getSMSOnClickListener() {
        return clickListener;
    }

    /**
     * Passing null makes the overridden setOnClickListener install the wrapper, which then calls
     * this listener.
     */
    public void setSMSOnClickListener(SMSOnClickListener clickListener) {
        setOnClickListener(null);
        this.clickListener = clickListener;
    }

    public interface SMSOnClickListener {
        void onClick();
        boolean validate();
    }
}
