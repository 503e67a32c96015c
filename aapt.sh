#!/bin/bash
# Links the app's and every AAR's resources with Debian's aapt, writes R classes and the
# resource package that Robolectric reads, and merges the AARs' classes into target/classes.
set -e
cd "$(dirname "$0")"
T=$(realpath -m "${1:-target}")
mkdir -p $T/classes $T/generated-sources/r $T/res-libs
S=(); P=()
for a in $T/aar/*.aar; do
  n=$(basename $a .aar); d=$T/aar/$n/
  mkdir -p $d && (cd $d && unzip -qo $a)
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -qo $d/classes.jar -x 'META-INF/*')
  # support-library resources clash with androidx core: only their classes are used
  if [ -d $d/res ] && [[ $n != com.android.support.* ]]; then
    rm -rf $T/res-libs/$n; cp -r $d/res $T/res-libs/$n
    # aapt reads <item type="id"> but not the <id> tag of newer libraries
    sed -i 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' $T/res-libs/$n/values/values.xml 2>/dev/null || true
    S+=(-S $T/res-libs/$n)
    P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
  fi
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  --extra-packages $(IFS=:; echo "${P[*]}") -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.welsafen.fastdownloadvf
PROPS
