package com.ab.activity;

import java.lang.reflect.Field;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ab.view.ioc.AbIocView;

/**
 * Stand-in for AndBase's base activity: keeps the application in abApplication and, whenever the
 * content is set, injects each @AbIocView field of the class chain with the view of its id that
 * the new content holds.
 */
public class AbActivity extends FragmentActivity {

	protected Application abApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		abApplication = getApplication();
	}

	public void setAbContentView(int layoutResID) {
		setContentView(layoutResID);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		for (Class<?> c = getClass(); c != AbActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				AbIocView ioc = field.getAnnotation(AbIocView.class);
				View view = ioc == null ? null : findViewById(ioc.id());
				if (view != null) {
					try {
						field.setAccessible(true);
						field.set(this, view);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}
}
