/*
 * Shows a list of contacts in a RecyclerView, each row with a name, a number and an add or close
 * icon. The adapter keeps the caller's list itself, not a copy, so selection flags it writes on
 * the models are visible to whoever passed the list in. Tapping a row flips that contact's
 * selection flag, swaps the icon and passes the contact's number to the ContactSelectionInterface
 * callback.
 */
package com.app.fanytelbusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.interfaces.ContactSelectionInterface;
import com.app.fanytelbusiness.model.ContactsDetailsModel;

import java.util.ArrayList;

public class MultiSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    Context context;
    ContactSelectionInterface selectionInterface;
    /**
     * The constructor replaces this empty list with the caller's list, so the initializer only
     * matters until then.
     */
    ArrayList<ContactsDetailsModel> contactDetails = new ArrayList<>();

    public MultiSelectionAdapter(Context context, ContactSelectionInterface selectionInterface, ArrayList<ContactsDetailsModel> contactDetails) {
        this.context = context;
        this.selectionInterface = selectionInterface;
        this.contactDetails = contactDetails;
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so the caller has to notify the adapter after adding
        // or removing contacts.
        return contactDetails.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ContactViewHolder){
            final ContactViewHolder viewHolderContact = (ContactViewHolder) holder;
            ContactsDetailsModel modelContact = contactDetails.get(position);
            viewHolderContact.selectedBox.setVisibility(View.VISIBLE);
            viewHolderContact.contactNameTV.setText(modelContact.getContactName());
            String number = modelContact.getContactNumber();
            // Show only the part before the "@" domain suffix
            viewHolderContact.contactNumberTV.setText(number.contains("@") ? number.split("@")[0] : number);
            viewHolderContact.contactImageView.setImageResource(R.drawable.ic_contact_profile_avatar);
            // The icon is set from the stored flag on every bind, so a recycled row never keeps
            // the previous contact's icon: close means selected, add means not selected.
            viewHolderContact.selectedBox.setImageResource(modelContact.isContactSelected() ? R.drawable.ic_close : R.drawable.ic_add);
            // The listener is replaced on each bind and captures this row's position and model.
            viewHolderContact.parentLayout.setOnClickListener(view -> {
                if (contactDetails.get(position).isContactSelected()) {
                    contactDetails.get(position).setContactSelected(false);
                    modelContact.setContactSelected(false);
                    viewHolderContact.selectedBox.setImageResource(R.drawable.ic_add);
                } else {
                    modelContact.setContactSelected(true);
                    viewHolderContact.selectedBox.setImageResource(R.drawable.ic_close);
                    contactDetails.get(position).setContactSelected(true);
                }
                // The callback runs for both selecting and deselecting and gets no flag saying
                // which, with the full number including any "@" part.
                selectionInterface.addToSelectedNumber(modelContact.getContactNumber());
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_app_contacts, parent, false);
        return new MultiSelectionAdapter.ContactViewHolder(listItem);
    }

    /**
     * Looks up the row's views once when the row is inflated, so binding only sets their contents.
     */
    private class ContactViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout parentLayout;
        ImageView contactImageView;
        TextView contactNameTV, contactNumberTV;
        ImageView selectedBox;

        public ContactViewHolder(@NonNull View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.contacts_item_parent_layout);
            contactImageView = itemView.findViewById(R.id.app_contact_iv);
            contactNameTV = itemView.findViewById(R.id.app_contact_name_tv);
            contactNumberTV = itemView.findViewById(R.id.app_contact_number_tv);
            selectedBox = itemView.findViewById(R.id.selectedCheckBox);
        }
    }

}
