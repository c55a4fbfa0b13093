package com.mm.android.playphone.preview.door;

import android.os.Bundle;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ViewCreatedClosure extends AroundClosure {
  public ViewCreatedClosure(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    // Reads the state array in the order onViewCreated packs it, then runs
    // setSensorOrientation.
    DoorPreviewFragment.setSensorOrientation((DoorPreviewFragment) state[0], (View) state[1], (Bundle) state[2], (JoinPoint) state[3]);
    return null;
  }
}
