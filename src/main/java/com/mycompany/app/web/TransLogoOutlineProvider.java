/*
 * Clips its view to a rounded rectangle of radius MainApp.cornerRadius that is stretched past two
 * edges, so only one top corner shows rounding.
 */
package com.mycompany.app.web;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefZone;

class TransLogoOutlineProvider extends ViewOutlineProvider {
  public TransLogoOutlineProvider(){}

                @Override
                public final void getOutline(View view, Outline outline) {
                    if (view == null || outline == null) return;
                    // With panelPosition 3 the rectangle runs past the left and bottom edges,
                    // rounding only the top-right corner; for example, width 100, height 40 and
                    // radius 16 give (-16, 0, 100, 56). Otherwise it runs past the right and
                    // bottom edges, rounding only the top-left corner.
                    if (PrefZone.panelPosition == 3) {
                        outline.setRoundRect(-MainApp.cornerRadius, 0, view.getWidth(),
                                view.getHeight() + MainApp.cornerRadius, MainApp.cornerRadius);
                    } else {
                        outline.setRoundRect(0, 0, view.getWidth() + MainApp.cornerRadius,
                                view.getHeight() + MainApp.cornerRadius, MainApp.cornerRadius);
                    }
                }
            }
