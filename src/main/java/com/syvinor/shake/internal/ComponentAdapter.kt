/*
 * Turns view type codes into heading or input view holders and binds each list item to its
 * matching holder. Creation and binding must agree on the codes: 11 for heading and 1 for input.
 */
package com.syvinor.shake.internal

import android.view.LayoutInflater
import android.view.ViewGroup
import com.syvinor.shake.R

/**
 * Renders heading and input components in a RecyclerView
 */
internal class ComponentAdapter : BaseListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ComponentViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        // Any view type other than 11 or 1 throws a RuntimeException, so every item in the list
        // must report one of these two codes.
        return when (type) {
            // Heading component
            11 -> {
                val headingView =
                    layoutInflater.inflate(R.layout.shake_sdk_component_heading, parent, false)
                HeadingViewHolder(headingView)
            }
            // Input component
            1 -> {
                val textInputView =
                    layoutInflater.inflate(R.layout.shake_sdk_component_input, parent, false)
                TextInputViewHolder(textInputView)
            }
            else -> {
                // Unsupported type
                throw RuntimeException("Component not found")
            }
        }
    }

    override fun onBindViewHolder(holder: ComponentViewHolder, position: Int) {
        // The holder and the item are both cast according to the holder's view type. An item whose
        // class does not match its type code fails with a ClassCastException. Other types need no
        // branch here because creation already rejects them.
        when (holder.itemViewType) {
            11 -> {
                val headingHolder = holder as HeadingViewHolder
                val component = getItem(position) as HeadingComponent

                headingHolder.setComponent(component)
                headingHolder.bind()
            }

            1 -> {
                val inputHolder = holder as TextInputViewHolder
                val component = getItem(position) as EditTextComponent

                inputHolder.setComponent(component)
                inputHolder.bind()
            }
        }
    }
}
