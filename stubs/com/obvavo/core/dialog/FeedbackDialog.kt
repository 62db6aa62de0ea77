// Small working replacement for the core library's feedback dialog: a text field and a send
// button. The feedback server is not here, so what is sent is written to the log.
package com.obvavo.core.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.obvavo.core.tool.LogTool

class FeedbackDialog(activity: Activity) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("Feedback")
        val text = EditText(context)
        val send = Button(context)
        send.text = "Send"
        send.setOnClickListener {
            LogTool.d("FeedbackDialog", "feedback: ${text.text}")
            dismiss()
        }
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(text)
        layout.addView(send)
        setContentView(layout)
    }
}
