/*
 * RecyclerView adapter that shows one log line per row and colours it by priority. It keeps a
 * reference to the list passed to setLines, so setLines must be called before the adapter is
 * attached. The owner's later changes to that list show up after a notify.
 */
package cn.zalvito.shop.widget.hoverdialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zalvito.shop.R;

import java.util.ArrayList;

public class LogAdapter extends RecyclerView.Adapter{

    private Context context;
    private ArrayList<String> lines;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLogViewHolder((LogViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createLogViewHolder(parent, type);
    }

    public LogAdapter(Context context){
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, then redraws every row.
     */
    public void setLines(ArrayList<String> lines) {
        this.lines = lines;
        notifyDataSetChanged();
    }

    public LogViewHolder createLogViewHolder(ViewGroup parent, int type) {
        View itemView = View.inflate(context, R.layout.dialog_item, null);
        LogViewHolder logViewHolder = new LogViewHolder(itemView);
        return logViewHolder;
    }

    public void bindLogViewHolder(LogViewHolder holder, int position) {
        holder.textView.setText(lines.get(position));
        // A line containing " E " gets the error colour, otherwise one containing " W " gets the
        // warning colour, otherwise the default; any line whose message text holds these
        // substrings matches too.
        if(lines.get(position).contains(" E ")){
            holder.textView.setTextColor(context.getResources().getColor(R.color._EE6453));
        }else if(lines.get(position).contains(" W ")){
            holder.textView.setTextColor(context.getResources().getColor(R.color._784Cf6));
        }else{
            holder.textView.setTextColor(context.getResources().getColor(R.color._818181));
        }
    }

    @Override
    public int getItemCount() {
        // Reads the list from setLines, which is why it must be set before the adapter is
        // attached.
        return lines.size();
    }

    class LogViewHolder extends RecyclerView.ViewHolder{
        TextView textView;

        public LogViewHolder(View itemView) {
            super(itemView);
            textView = (TextView)itemView.findViewById(R.id.dialog_item_text);
        }
    }
}
