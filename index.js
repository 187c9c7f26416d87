import React from 'react';
import {AppRegistry, Button, NativeModules, View} from 'react-native';

// Opens one of the app's native screens through MyIntentModule.
const open = name => NativeModules.IntentMoudle.startActivityFromJS(name, '');

const SOB = () => (
  <View style={{flex: 1, justifyContent: 'center'}}>
    <Button title="Mobile keys" onPress={() => open('com.dralanor.OrigoSampleActivity')} />
    <Button title="Hello" onPress={() => open('com.dralanor.MyActivity')} />
  </View>
);

AppRegistry.registerComponent('SOB', () => SOB);
