/*
 * Renders a chat history as a RecyclerView list, giving each DbMsg one layout per message kind and
 * direction, plus a shared recall layout. getItemViewType turns a message's direction (getType)
 * and kind (getMsgType) into one of the int constants. onCreateViewHolder turns that constant into
 * an inflated layout wrapped in the matching holder. onBindViewHolder then hands the message to
 * that holder, together with a flag from setTvTime that compares each message's time with the one
 * before it. The list is expected to be in ascending time order, because an out-of-order neighbour
 * gives a negative gap and the flag stays false.
 */
package sun.recover.im.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sun.recover.im.R;
import sun.recover.im.bean.DbMsg;
import sun.recover.im.chat.receiver.ViewHoldRxFile;
import sun.recover.im.chat.receiver.ViewHoldRxImage;
import sun.recover.im.chat.receiver.ViewHoldRxMap;
import sun.recover.im.chat.receiver.ViewHoldRxText;
import sun.recover.im.chat.receiver.ViewHoldRxVideo;
import sun.recover.im.chat.receiver.ViewHoldRxVoice;
import sun.recover.im.chat.send.ViewHoldRecall;
import sun.recover.im.chat.send.ViewHoldTxFile;
import sun.recover.im.chat.send.ViewHoldTxImage;
import sun.recover.im.chat.send.ViewHoldTxMap;
import sun.recover.im.chat.send.ViewHoldTxText;
import sun.recover.im.chat.send.ViewHoldTxVideo;
import sun.recover.im.chat.send.ViewHoldTxVoice;

public class AdapterChatMsg extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list, stored by reference rather than copied, so changes the caller makes show up on
     * the next count or bind. Positions from RecyclerView index straight into it.
     */
    List<DbMsg> dbMsgs;
    /**
     * View-type ids passed from getItemViewType to onCreateViewHolder. RecyclerView keeps a
     * separate holder pool per id, so every value must stay distinct, and each one getItemViewType
     * can return needs a case in the switch.
     */
    public static final int RXTEXT = 18;
    public static final int RXPIC = 19;
    public static final int RXVOICE = 20;
    public static final int RXVIDEO = 23;
    public static final int RXLOCATION = 34;
    public static final int RXFILE = 35;

    public static final int TXTEXT = 17;
    public static final int TXPIC = 24;
    public static final int TXVOICE = 21;
    public static final int TXVIDEO = 22;
    public static final int TXLOCATION = 25;
    public static final int TXFILE = 36;

    /**
     * RECALL and NOTIFY keep separate ids, but both inflate the recall layout and bind through
     * ViewHoldRecall.
     */
    public static final int RECALL = 68;
    public static final int NOTIFY = 71;

    public AdapterChatMsg(List<DbMsg> _dbMsgs) {
        this.dbMsgs = _dbMsgs;
    }

    /**
     * Each inflater helper passes attachToRoot false because RecyclerView attaches the returned
     * view itself. The parent is still given so the layout root's LayoutParams are resolved
     * against it.
     */
    public View rxTextView(@NonNull ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_rx_text, parent, false);
    }
    public View rxVideoView(@NonNull ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_rx_video, parent, false);
    }

    public View rxImageView(@NonNull ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_rx_img, parent, false);
    }

    public View rxMapView(@NonNull ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_rx_map, parent, false);
    }
    public View rxFileView(@NonNull ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_rx_file, parent, false);
    }

    public View rxVoiceView(@NonNull ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_rx_voice, parent, false);
    }

    public View txTextView(@NonNull ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_tx_text, parent, false);
    }

    public View txImageView(@NonNull ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_tx_image, parent, false);
    }

    public View txMapView(@NonNull ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_tx_map, parent, false);
    }

    public View txVoiceView(@NonNull ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_tx_voice, parent, false);
    }

    public View recallView(@NonNull ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_recall_view, parent, false);
    }

    public View txVideoView(@NonNull ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_tx_video, parent, false);
    }
    public View txFileView(@NonNull ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_tx_file, parent, false);
    }

    @Override
    public int getItemViewType(int position) {
        DbMsg dbMsg = dbMsgs.get(position);
        // msgType 6 is checked before direction, so it yields RECALL for sent and received
        // messages alike.
        if (dbMsg.getMsgType() == 6) {
            return RECALL;
        }
        // type 1: received message; anything else is sent
        if (dbMsg.getType() == 1) {
            // Within each direction, msgTypes 0, 10 and 7 share the text layout, and 8 gives
            // NOTIFY in both branches. For example, getType 2 with msgType 3 falls to the sent
            // branch and returns TXVIDEO.
            if (dbMsg.getMsgType() == 0) {
                return RXTEXT;
            } else if (dbMsg.getMsgType() == 10) {
                return RXTEXT;
            } else if (dbMsg.getMsgType() == 1) {
                return RXPIC;
            } else if (dbMsg.getMsgType() == 2) {
                return RXVOICE;
            } else if (dbMsg.getMsgType() == 3) {
                return RXVIDEO;
            } else if (dbMsg.getMsgType() == 5) {
                return RXLOCATION;
            } else if (dbMsg.getMsgType() == 4) {
                return RXFILE;
            } else if (dbMsg.getMsgType() == 8) {
                return NOTIFY;
            } else if (dbMsg.getMsgType() == 7) {
                return RXTEXT;
            }
        } else {
            if (dbMsg.getMsgType() == 0) {
                return TXTEXT;
            } else if (dbMsg.getMsgType() == 10) {
                return TXTEXT;
            } else if (dbMsg.getMsgType() == 1) {
                return TXPIC;
            } else if (dbMsg.getMsgType() == 2) {
                return TXVOICE;
            } else if (dbMsg.getMsgType() == 3) {
                return TXVIDEO;
            } else if (dbMsg.getMsgType() == 5) {
                return TXLOCATION;
            } else if (dbMsg.getMsgType() == 4) {
                return TXFILE;
            } else if (dbMsg.getMsgType() == 8) {
                return NOTIFY;
            } else if (dbMsg.getMsgType() == 7) {
                return TXTEXT;
            }
        }
        // Any msgType not listed above falls back to the text layout for its direction.
        return dbMsg.getType() == 1 ? RXTEXT : TXTEXT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every constant getItemViewType can return has a case here, so the final return null is
        // reached only if some other view type is passed in.
        switch (viewType) {
            case TXTEXT:
                return new ViewHoldTxText(txTextView(parent));
            case RXTEXT:
                return new ViewHoldRxText(rxTextView(parent));
            case RXPIC:
                return new ViewHoldRxImage(rxImageView(parent));
            case RXVOICE:
                return new ViewHoldRxVoice(rxVoiceView(parent));
            case TXVOICE:
                return new ViewHoldTxVoice(txVoiceView(parent));
            case TXVIDEO:
                return new ViewHoldTxVideo(txVideoView(parent));
            case RXVIDEO:
                return new ViewHoldRxVideo(rxVideoView(parent));
            case TXPIC:
                return new ViewHoldTxImage(txImageView(parent));
            case TXLOCATION:
                return new ViewHoldTxMap(txMapView(parent));
            case RXLOCATION:
                return new ViewHoldRxMap(rxMapView(parent));
            case TXFILE:
                return new ViewHoldTxFile(txFileView(parent));
            case RXFILE:
                return new ViewHoldRxFile(rxFileView(parent));

            case NOTIFY:
                return new ViewHoldRecall(recallView(parent));

            case RECALL:
                return new ViewHoldRecall(recallView(parent));
        }
        return null;
    }

    /**
     * Decides whether item p shows a timestamp. The first item always does, and any later item
     * does when it is more than 120 newer than the one before it; this matches the seconds
     * produced by ChatMsgSend.getTime. Example: previous 1000 and current 1121 give a gap of 121
     * and true, while a gap of exactly 120 or a negative gap gives false. p must be a valid index,
     * and because p - 1 is also read, the list needs at least p + 1 items.
     */
    public boolean setTvTime(List<DbMsg> list, int p) {
        if (p == 0) {
            return true;
        }
        long y = list.get(p - 1).getTime();
        long n = list.get(p).getTime();
        if (n - y > 2 * 60) {
            return true;
        }
        return false;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Computed once per bind from the whole list, so a holder's timestamp visibility depends
        // on its neighbour and not only on its own message. An insertion above an item can
        // therefore change its flag without the item itself changing.
        boolean isShowTime = setTvTime(dbMsgs, position);
        // Each holder type exposes its own load method, so the chain casts to the concrete holder
        // and calls the matching one. ViewHoldTxVideo's loadVideoData takes an extra third
        // argument, passed as null here. Each of the thirteen holder classes created in
        // onCreateViewHolder has a branch.
        if (holder instanceof ViewHoldTxText) {
            ViewHoldTxText viewHoldTxText = (ViewHoldTxText) holder;
            viewHoldTxText.loadData(dbMsgs.get(position),isShowTime);
        } else if (holder instanceof ViewHoldRxText) {
            ViewHoldRxText viewHoldRxText = (ViewHoldRxText) holder;
            viewHoldRxText.loadData(dbMsgs.get(position), isShowTime);
        } else if (holder instanceof ViewHoldTxImage) {
            ViewHoldTxImage viewHoldRxText = (ViewHoldTxImage) holder;
            viewHoldRxText.loadData(dbMsgs.get(position), isShowTime);
        } else if (holder instanceof ViewHoldRxImage) {
            ViewHoldRxImage viewHoldRxText = (ViewHoldRxImage) holder;
            viewHoldRxText.loadData(dbMsgs.get(position), isShowTime);
        } else if (holder instanceof ViewHoldRxVoice) {
            ViewHoldRxVoice viewHoldRxText = (ViewHoldRxVoice) holder;
            viewHoldRxText.loadAudioData(dbMsgs.get(position), isShowTime);
        } else if (holder instanceof ViewHoldTxVoice) {
            ViewHoldTxVoice viewHoldRxText = (ViewHoldTxVoice) holder;
            viewHoldRxText.loadimageData(dbMsgs.get(position), isShowTime);
        } else if (holder instanceof ViewHoldTxVideo) {
            ViewHoldTxVideo viewHoldRxText = (ViewHoldTxVideo) holder;
            viewHoldRxText.loadVideoData(dbMsgs.get(position), isShowTime, null);
        } else if (holder instanceof ViewHoldRxVideo) {
            ViewHoldRxVideo viewHoldRxText = (ViewHoldRxVideo) holder;
            viewHoldRxText.loadVideoData(dbMsgs.get(position), isShowTime);
        } else if (holder instanceof ViewHoldRxMap) {
            ViewHoldRxMap viewHoldRxText = (ViewHoldRxMap) holder;
            viewHoldRxText.loadData(dbMsgs.get(position), isShowTime);
        } else if (holder instanceof ViewHoldTxMap) {
            ViewHoldTxMap viewHoldRxText = (ViewHoldTxMap) holder;
            viewHoldRxText.loadData(dbMsgs.get(position), isShowTime);
        }else if (holder instanceof ViewHoldTxFile) {
            ViewHoldTxFile viewHoldRxText = (ViewHoldTxFile) holder;
            viewHoldRxText.loadimageData(dbMsgs.get(position), isShowTime);
        }else if (holder instanceof ViewHoldRxFile) {
            ViewHoldRxFile viewHoldRxText = (ViewHoldRxFile) holder;
            viewHoldRxText.loadFileData(dbMsgs.get(position), isShowTime);
        } else if (holder instanceof ViewHoldRecall) {
            ViewHoldRecall viewHoldRxText = (ViewHoldRecall) holder;
            viewHoldRxText.loadimageRecall(dbMsgs.get(position), isShowTime);
        }
    }

    @Override
    public int getItemCount() {
        // Counts straight from the shared list, so the caller must notify the adapter after
        // changing that list for RecyclerView to stay consistent.
        return dbMsgs.size();
    }
}
