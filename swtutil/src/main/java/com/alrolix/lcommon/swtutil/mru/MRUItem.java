/*
 * Holds one entry of a most-recently-used list: required display text plus an optional image and
 * caller data. All constructors route through initialize, which rejects null text. MRUMenuItems
 * matches entries by this text, so it serves as the entry's identity when an entry is added again.
 */
package com.alrolix.lcommon.swtutil.mru;

import org.eclipse.swt.graphics.Image;

public class MRUItem {
    public MRUItem(String text, Image image, Object data) {
        initialize(text, image, data);
    }
    
    public MRUItem(String text, Object data) {
        initialize(text, null, data);
    }
    
    public MRUItem(String text) {
        initialize(text, null, null);
    }
    
    private void initialize(String text, Image image, Object data) {
        if (text == null) {
            throw new IllegalArgumentException("Text cannot be null.");
        }
        myText  = text;
        myImage = image;
        myData  = data;
    }
    
    public Object getData() {
        return myData;
    }
    
    public void setData(Object data) {
        myData = data;
    }
    
    public Image getImage() {
        return myImage;
    }
    
    public void setImage(Image image) {
        myImage = image;
    }
    
    public String getText() {
        return myText;
    }
    
    /**
     * This setter does not repeat the null check that the constructors apply.
     */
    public void setText(String text) {
        myText = text;
    }

    private String myText;
    private Image  myImage;
    private Object myData;
}
