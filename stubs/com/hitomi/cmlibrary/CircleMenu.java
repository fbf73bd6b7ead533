// Stand-in for CircleMenu (com.hitomi.cmlibrary, not served): a main button in the centre and one
// round button per addSubMenu on a circle around it. The main button opens and closes the menu;
// choosing a sub button calls onMenuSelected with its index. No animation.
package com.hitomi.cmlibrary;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class CircleMenu extends ViewGroup {

    private ImageView mainButton;
    private int openIcon;
    private int closeIcon;
    private boolean abierto;
    private OnMenuSelectedListener listener;

    public CircleMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ImageView boton(int color, int icon) {
        ImageView boton = new ImageView(getContext());
        GradientDrawable fondo = new GradientDrawable();
        fondo.setShape(GradientDrawable.OVAL);
        fondo.setColor(color);
        boton.setBackground(fondo);
        boton.setImageResource(icon);
        boton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(boton);
        return boton;
    }

    public CircleMenu setMainMenu(int color, int openIcon, int closeIcon) {
        this.openIcon = openIcon;
        this.closeIcon = closeIcon;
        mainButton = boton(color, openIcon);
        mainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (abierto) {
                    closeMenu();
                } else {
                    openMenu();
                }
            }
        });
        return this;
    }

    public CircleMenu addSubMenu(int color, int icon) {
        final int index = getChildCount() - 1;
        ImageView boton = boton(color, icon);
        boton.setVisibility(abierto ? VISIBLE : GONE);
        boton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenuSelected(index);
                }
            }
        });
        return this;
    }

    public CircleMenu setOnMenuSelectedListener(OnMenuSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public void openMenu() {
        mostrar(true);
    }

    public void closeMenu() {
        mostrar(false);
    }

    private void mostrar(boolean abrir) {
        abierto = abrir;
        mainButton.setImageResource(abrir ? closeIcon : openIcon);
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(abrir ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int lado = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 5;
        int spec = MeasureSpec.makeMeasureSpec(lado, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cx = (r - l) / 2;
        int cy = (b - t) / 2;
        int lado = Math.min(r - l, b - t) / 5;
        int radio = Math.min(r - l, b - t) / 2 - lado / 2;
        int subs = getChildCount() - 1;
        for (int i = 0; i < getChildCount(); i++) {
            int x = cx;
            int y = cy;
            if (i > 0) {
                double angulo = Math.toRadians(-90 + 360.0 * (i - 1) / subs);
                x += (int) (radio * Math.cos(angulo));
                y += (int) (radio * Math.sin(angulo));
            }
            getChildAt(i).layout(x - lado / 2, y - lado / 2, x + lado / 2, y + lado / 2);
        }
    }
}
