/*
 * Shows Level entries in a RecyclerView, one list_item row per entry, with each row's title built
 * from that entry's question followed by its answer. The row count is the backing list size, so
 * rows match the list one to one.
 */
package com.startapp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.startapp.R
import com.startapp.models.Level

class EmojiAdapter(private val context: Context,
                   private val arrayListOfEmojis: ArrayList<Level>)
    : RecyclerView.Adapter<EmojiAdapter.MyViewHolder>() {

    inner class MyViewHolder(view: View): RecyclerView.ViewHolder(view) {
        var txtTitle: TextView = view.findViewById(R.id.txtTitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val level = arrayListOfEmojis[position]

        // Question and answer share one TextView, separated by two spaces, so the row layout needs
        // only the single title view.
        holder.txtTitle.text = "${level.question}  ${level.answer}"
    }

    override fun getItemCount(): Int {
        return arrayListOfEmojis.size
    }


}
