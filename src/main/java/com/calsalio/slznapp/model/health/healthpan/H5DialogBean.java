/*
 * Plain holder for a dialog's title, content text and button label, with getters, setters and a
 * toString for logging.
 */
package com.calsalio.slznapp.model.health.healthpan;

public class H5DialogBean
{
    private String title;
    private String content;
    private String button;

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getButton()
    {
        return button;
    }

    public void setButton(String button)
    {
        this.button = button;
    }

    @Override
    public String toString()
    {
        // Wraps each value in single quotes, so a null field prints as 'null' and an empty one as
        // '', which tells the two apart in logs.
        return "H5DialogBean{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", button='" + button + '\'' +
                '}';
    }
}
