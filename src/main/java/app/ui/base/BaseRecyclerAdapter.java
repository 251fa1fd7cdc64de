/*
 * RecyclerView adapter base over any Collection, using one layout for every row;
 * onCreateViewHolder inflates it and the subclass wraps it in a holder. Both onBindViewHolder
 * forms go through bindItem, which looks the item up by position and passes it with any payloads
 * to fillViewHolder. By default fillViewHolder hands off to bindViewHolder for the subclass to
 * fill.
 */
package app.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collection;
import java.util.List;

/**
 * Adapter基类
 * */
public abstract class BaseRecyclerAdapter<T extends Collection<E>,E,V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter{
    public T data;
    public int layoutId=-1;
    public Context context;
    public OnItemClickListener listener;

    public BaseRecyclerAdapter(@NonNull Context context,@NonNull T data){
        this.context=context;
        this.data=data;
        // getLayoutId runs during construction, before subclass field initialisers, and the value
        // is kept for every later inflation.
        layoutId=getLayoutId();
    }

    public void setData(T data){
        this.data=data;
    }

    public void setOnItemClickListener(@NonNull OnItemClickListener listener){
        this.listener=listener;
    }

    public OnItemClickListener getOnItemClickListener(){ return listener; }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public abstract int getLayoutId();

    @NonNull
    public abstract RecyclerView.ViewHolder createViewHolder(View itemView);

    public void fillViewHolder(V holder,int position,E itemData,List<Object> payloads){
        bindViewHolder(holder,position,itemData,payloads);
    }

    public void bindViewHolder(V holder,int position,E itemData,List<Object> payloads){}

    public Context getMContext(){ return context; }

    public T getMDatas(){ return data; }

    public E getData(int position){
        // Positions at or past size yield null, which bindItem skips; a non-List is copied to an
        // array on every call and indexed in iterator order.
        if(position<data.size()){
            if(data instanceof List){
                return ((List<E>)data).get(position);
            }else{
                return (E)data.toArray()[position];
            }
        }

        return null;
    }

    @Override
    public int getItemCount(){
        return data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,int position){
        bindItem(holder,position,null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
        View view=LayoutInflater.from(context).inflate(layoutId,parent,false);
        return createViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,int position,@NonNull List payloads){

        if(payloads.isEmpty()){
            // An empty payload list means a full bind, which reaches bindViewHolder with payloads
            // as null rather than an empty list.
            onBindViewHolder(holder,position);
        }else{
            bindItem(holder,position,payloads);
        }
    }

    public final void bindItem(@NonNull RecyclerView.ViewHolder holder,int position,List payloads){
        E item=getData(position);
        if(item!=null){
            fillViewHolder((V)holder,position,item,payloads);
        }
    }
}
